/*
 * A Processing sketch that reads newline-terminated "name:value" lines from the last listed serial
 * port and switches among display modes: an x/y readout, a counter, a light sensor, a dog-walk
 * animation, a balloon-and-dart game, a temperature view and a weather view. Each mode has an
 * integer flag, held in its mode object or in lightSensor. serialWrite sets the flag of the named
 * mode and clears the flags of some other modes. draw() then renders every mode whose flag is on,
 * each frame. After each line, the active mode's state is saved as compact JSON to data/new.json.
 * Sounds go through isItPlaying, which needs soundOn and a per-frame soundPlay flag.
 */
import gifAnimation.Gif;

import processing.core.PApplet;
import processing.core.PImage;
import processing.data.JSONObject;
import processing.serial.Serial;
import processing.sound.SoundFile;



public class mSwitch1_2_26 extends PApplet {


  /**
   * Replaced by a new object on each serialWrite call, so it holds only the key of the line just
   * received.
   */
  JSONObject json;

  xyValue xyV;
  dogWalk cDogWalk;
  countValue cV;
  balloonPop cBalloon;
  dart cDart;
  Serial myPort;

  Weather cWeather;
  Temperature cTemperature;
  
  /**
   * With no ports listed this becomes -1, and indexing Serial.list() in setup then throws
   * ArrayIndexOutOfBoundsException.
   */
  int lastPort;
  /**
   * Last line read from serial, including its trailing newline; draw sets it back to null once
   * serialWrite has handled it.
   */
  String val;
  /**
   * JSON text describing the active mode, built at the end of serialWrite and parsed back before
   * saving.
   */
  String data;
  PImage mSwitch_icon, img_logo, img_lightOn, img_lightOff, img_dart;
  int dartY_speed;
  /**
   * Set only by the "balloonX_speed" key and passed to balloonPlay each frame; it stays 0 until
   * then, so the balloon does not move.
   */
  int balloonX_speed;
  /**
   * lightSensor is the light mode flag (1 shows it), light chooses the on or off picture, and
   * lightValue is only displayed.
   */
  int lightSensor, lightValue, light;
  /**
   * Set by walk_play and cleared by stop_play; while true, jump_play also moves the dog sideways.
   */
  boolean dogState = false;
  int restart;
  /**
   * Shared frame counter used by jump, balloon pop and dart: each resets it to 0 at an event and
   * keeps soundPlay true only while it is still small, so a sound plays for a few frames only.
   */
  int count=0;
  boolean gameOver = false;
  
  /**
   * Fan blade rotation in radians; it grows by 0.4 each frame fanPlay runs and is never reduced.
   */
  float angle;
  Gif gif_rain, gif_snow;
  SoundFile balloonpopSound, jumpSound, beep01Sound, Beat_Your_Competition_mp3;
  /**
   * Cleared at the top of every draw, so a sound plays only on frames where a play method sets it
   * again.
   */
  boolean soundPlay = false;
  /**
   * Reset to 0 by the xyValue, countValue and dogWalk constructors, so sound stays off until a
   * "soundOn:1" line arrives.
   */
  int soundOn = 0; //1=on, 0=off
  int soundOn1 = 0; //1=on, 0=off
  int soundOn2 = 0; //1=on, 0=off
  /**
   * Passed to bufferUntil and readStringUntil so that each serial read ends at a newline.
   */
  int lf = 10;    // Linefeed in ASCII

  /**
   * Sounds and images load before the mode objects are built, and every mode flag starts at 0, so
   * only the logo shows until a mode line arrives.
   */
  public void setup() {
    jumpSound = new SoundFile(this, "./sounds/jump.mp3");
    beep01Sound = new SoundFile(this, "./sounds/beep01.mp3");
    balloonpopSound = new SoundFile(this, "./sounds/balloonPop.mp3");

    // use the last serial port in the list
    printArray(Serial.list());
    lastPort = Serial.list().length-1;
    // The sender must use the same 115200 baud rate.
    myPort = new Serial(this, Serial.list()[lastPort], 115200);
    myPort.bufferUntil(lf);

    img_logo = loadImage("./images/injaram_logo.png");
    img_lightOn = loadImage("./images/light_on.png");
    img_lightOff = loadImage("./images/light_off.png");
    mSwitch_icon = loadImage("./images/mSwitch_icon100.png");
    img_dart = loadImage("./images/dart.png");
    surface.setIcon(mSwitch_icon);

    gif_rain = new Gif(this, "./images/weather_rain.gif"); 
    gif_snow = new Gif(this, "./images/weather_winter_snow.gif"); 

    // balloonPop and dart read width in their field initializers; it is already 600 because
    // settings runs before setup.
    xyV = new xyValue(0, 0, 0);
    cDogWalk = new dogWalk(0, 0, 0, 0, 10);
    cV = new countValue(0, 0);
    cBalloon = new balloonPop (0);
    cDart = new dart(0);

    // Its arguments are summer, rain, fall and outer; the weather flag and winter stay 0. The
    // Temperature constructor also draws its pictures once, during setup.
    cWeather = new Weather (0, 0, 0, 0); 
    cTemperature = new Temperature (0, 0, 0); 
  }

  /**
   * Clears the game-over state and puts the dart back at its start height. dartShoot, the balloon
   * position and count are left unchanged.
   */
  public void restart() {
    gameOver = false;
    cDart.dartY = 350;
  }

  public void draw() {
    background(255);
    // Centres the 167x41 logo with integer division: x = 300 - 83 = 217 and y = 200 - 20 = 180.
    image(img_logo, width/2-167/2, height/2-41/2, 167, 41);
    soundPlay = false;

    fill(0);
    textSize(16);

    // Several flags can be 1 at once, because not every mode key clears every other flag (the
    // dogWalk key leaves xyValue set). In that case the blocks below paint in order and the later
    // ones cover the earlier.
    if (xyV.xyValue == 1) {
      background(255);
      textSize(40);            
      text("xValue : " + xyV.x, 150, 150);
      text("yValue : " + xyV.y, 150, 250);
      if (xyV.keyEvent == true) {
        textSize(25);
        text("key : " + xyV.keyChar + "(" + xyV.keyInt + ")", 10, 20);
      }
    }

    if (cV.countValue == 1) {
      background(255);
      textSize(40);            
      text("Count : " + cV.count, 150, 200);
    }

    // A light value other than 0 or 1 draws nothing but the logo.
    if (lightSensor == 1) {
      if (light == 1) {
        image(img_lightOn, 0, 25, 600, 400);
        text("lightValue : " + lightValue, 10, 20);
      }
      else if (light == 0) {
        image(img_lightOff, 0, 25, 600, 400);
        text("lightValue : " + lightValue, 10, 20);
      }
    }

    // The walk, stop and jump states are checked in that order. With none of them set, the dog is
    // drawn standing at its start spot.
    if (cDogWalk.dogWalk == 1) {
      image (cDogWalk.img_btn[2], 0, 0, 600, 400);
      if (cDogWalk.walk == 1) {
        cDogWalk.walk_play();
      }
      else if (cDogWalk.stop == 1) {
        cDogWalk.stop_play();
      }
      else if (cDogWalk.jump >= 1) {
        cDogWalk.jump_play();
      }
      else {
        image(cDogWalk.img_btn[0], 10, 250, 100, 60);
      }
    }

    if (cBalloon.balloonPop == 1) {
      image (cBalloon.img_balloon[0], 0, 0, 600, 400);
      // The dart is drawn at its current position before it moves, so a shot shows one frame
      // behind its state.
      image (img_dart, cDart.dartX, cDart.dartY, cDart.dartWidth, cDart.dartHeight);
      cBalloon.balloonPlay (balloonX_speed);

      if (cDart.dartShoot == 1) {
        cDart.dartShoot();
        // hit already sets gameOver; pop also resets count so that the pop sound starts on the
        // next balloonPlay.
        if (cDart.hit(cBalloon)) {
          cBalloon.pop();
        }
        // dart left the screen: reset it
        if (cDart.dartY <= 0) {
          cDart.dartShoot=0;
          // A fresh dart goes back to y = 350 with speed -10, so any dartY_speed received over
          // serial is lost after each shot.
          cDart = new dart(0);
        }
      }
    }

    // Here any value of 1 or more shows the mode, while the JSON branch in serialWrite needs
    // exactly 1. The heater takes priority over the fan.
    if (cTemperature.temperature >= 1) {
      background(255);
      if (cTemperature.heater == 1) {
        cTemperature.heaterPlay();
      }
      else if (cTemperature.fan == 1) {
        cTemperature.fanPlay();
      }
    }


    // myTimer may change the season and draw it once; the chosen season is then drawn again on
    // every frame.
    if (cWeather.weather == 1) {
      cWeather.myTimer();
      if (cWeather.random == 0) {
        cWeather.summerPlay();
      }
      else if (cWeather.random == 1) {
        cWeather.rainPlay();
      }
      else if (cWeather.random == 2) {
        cWeather.fallPlay();
      }
      else if (cWeather.random == 3) {
        cWeather.winterPlay();
      }
      else {
        cWeather.summerPlay();
      }
    }


    // Each received line is handled once; readStringUntil gives null while no full line is
    // buffered.
    if (myPort.available () > 0 ) { 
      val = myPort.readStringUntil(lf);
    }
    // Clearing val keeps the same line from being handled again on the next frame.
    if (val != null) {
      serialWrite();
      val = null;
    }
  }

  // handles a "name:value" line received over serial
  public void serialWrite() {

    // Only the value is trimmed, and the trailing newline stays on the last piece. A line with no
    // colon, such as "restart\n", keeps the newline in vals[0], so it matches no key and only the
    // JSON file is rewritten. Processing's parseInt gives 0 for text that is not a number.
    String[] vals = split(val, ':');
    json = new JSONObject();

    // Each key matches at most one branch across these separate if-chains. A mode key clears the
    // flags of the other modes it lists before setting its own.
    if (vals[0].equals("xyValue")) {
      cV.countValue=0;
      lightSensor = 0;
      cDogWalk.dogWalk = 0;
      cBalloon.balloonPop = 0;
      cTemperature.temperature = 0;
      cWeather.weather = 0;
      xyV.xyValue = PApplet.parseInt(trim(vals[1]));
      json.setInt("xyValue", xyV.xyValue);
    } 
    else if (vals[0].equals("x")) {
      xyV.x =PApplet.parseInt(trim(vals[1]));
      json.setInt("x", xyV.x);
    } 
    else if (vals[0].equals("y")) {
      xyV.y =PApplet.parseInt(trim(vals[1]));
      json.setInt("y", xyV.y);
    }

    if (vals[0].equals("countValue")) {
      xyV.xyValue = 0;
      lightSensor = 0;
      cDogWalk.dogWalk = 0;
      cBalloon.balloonPop = 0;
      cTemperature.temperature = 0;
      cWeather.weather = 0;
      cV.countValue = PApplet.parseInt(trim(vals[1]));
      json.setInt("countValue", cV.countValue);
    } 
    else if (vals[0].equals("count")) {
      cV.count =PApplet.parseInt(trim(vals[1]));
      json.setInt("count", cV.count);
    }

    if (vals[0].equals("dogWalk")) {
      cV.countValue=0;
      lightSensor = 0;
      cBalloon.balloonPop = 0;
      cTemperature.temperature = 0;
      cWeather.weather = 0;
      cDogWalk.dogWalk = PApplet.parseInt(trim(vals[1]));
      json.setInt("dogWalk", cDogWalk.dogWalk);
    } 
    else if (vals[0].equals("walk")) {
      // walk, stop and jump exclude one another: each sets its own value and zeroes the other two,
      // so draw picks at most one of them.
      cDogWalk.walk = PApplet.parseInt(trim(vals[1]));
      cDogWalk.stop = 0;
      cDogWalk.jump = 0;
      cBalloon.balloonPop = 0;
      json.setInt("walk", cDogWalk.walk);
    } 
    else if (vals[0].equals("stop")) {
      cDogWalk.walk = 0;
      cDogWalk.stop = PApplet.parseInt(trim(vals[1]));
      cDogWalk.jump = 0;
      cBalloon.balloonPop = 0;
      json.setInt("stop", cDogWalk.stop);
    } 
    else if (vals[0].equals("jump")) {
      cDogWalk.walk = 0;
      cDogWalk.stop = 0;
      cBalloon.balloonPop = 0;
      cDogWalk.jump = PApplet.parseInt(trim(vals[1]));
      json.setInt("jump", cDogWalk.jump);
    }
    else if (vals[0].equals("jumpSpeed")) {
      cDogWalk.walk = 0;
      cDogWalk.stop = 0;
      cBalloon.balloonPop = 0;
      // jump_play flips the sign of jumpSpeed at each turn, so a new positive value always makes
      // the next jump frame move upward, because img_y -= jumpSpeed.
      cDogWalk.jumpSpeed = PApplet.parseInt(trim(vals[1]));
      json.setInt("jumpSpeed", cDogWalk.jumpSpeed);
    }
    else if (vals[0].equals("paceCounters")) {
      cBalloon.balloonPop = 0;
      cDogWalk.paceCounters = PApplet.parseInt(trim(vals[1]));
      json.setInt("paceCounters", cDogWalk.paceCounters);
    }

    if (vals[0].equals("lightSensor")) {
      cV.countValue=0;
      cDogWalk.dogWalk = 0;
      cBalloon.balloonPop = 0;
      cTemperature.temperature = 0;
      cWeather.weather = 0;
      lightSensor = PApplet.parseInt(trim(vals[1]));
      json.setInt("lightSensor", lightSensor);
    } 
    else if (vals[0].equals("lightValue")) {
      lightValue = PApplet.parseInt(trim(vals[1]));
      json.setInt("lightValue", PApplet.parseInt(vals[1]));
    }

    if (vals[0].equals("light")) {
      light =PApplet.parseInt(trim(vals[1]));
      json.setInt("light", light);
    }

    if (vals[0].equals("balloonPop")) {
      cV.countValue=0;
      cDogWalk.dogWalk = 0;
      lightSensor = 0;
      cTemperature.temperature = 0;
      cWeather.weather = 0;
      cBalloon.balloonPop = PApplet.parseInt(trim(vals[1]));
      json.setInt("balloonPop", cBalloon.balloonPop);
    } 
    else if (vals[0].equals("balloonX_speed")) {
      balloonX_speed = PApplet.parseInt(trim(vals[1]));
      json.setInt("balloonX_speed", balloonX_speed);
    }
    else if (vals[0].equals("balloonX")) {
      cBalloon.balloonX = PApplet.parseInt(trim(vals[1]));
      json.setInt("balloonX", cBalloon.balloonX);
    }
    else if (vals[0].equals("balloonY")) {
      cBalloon.balloonY = PApplet.parseInt(trim(vals[1]));
      json.setInt("balloonY", cBalloon.balloonY);
    }
    else if (vals[0].equals("balloonWidth")) {
      cBalloon.balloonWidth = PApplet.parseInt(trim(vals[1]));
      json.setInt("balloonWidth", cBalloon.balloonWidth);
    }
    else if (vals[0].equals("balloonHeight")) {
      cBalloon.balloonHeight = PApplet.parseInt(trim(vals[1]));
      json.setInt("balloonHeight", cBalloon.balloonHeight);
    }

    if (vals[0].equals("dartShoot")) {
      cDart.dartShoot = PApplet.parseInt(trim(vals[1]));
      json.setInt("dartShoot", cDart.dartShoot);
    }
    else if (vals[0].equals("dartY_speed")) {
      cDart.dartY_speed = PApplet.parseInt(trim(vals[1]));
      json.setInt("dartY_Speed", cDart.dartY_speed);
    }

    if (vals[0].equals("soundOn")) {
      soundOn = PApplet.parseInt(trim(vals[1]));
      json.setInt("soundOn", soundOn);
    }

    // restart() runs for any value; the number is only stored and echoed into the JSON.
    if (vals[0].equals("restart")) {
      restart = PApplet.parseInt(trim(vals[1]));
      json.setInt("restart", restart);
      restart();
    }


    if (vals[0].equals("temperature")) {
      xyV.xyValue = 0;
      cV.countValue=0;
      lightSensor = 0;
      cDogWalk.dogWalk = 0;
      cBalloon.balloonPop = 0;
      cWeather.weather = 0;
      cTemperature.temperature = PApplet.parseInt(trim(vals[1]));
      json.setInt("temperature", cTemperature.temperature);
    }
    else if (vals[0].equals("heater")) {
      cTemperature.heater = PApplet.parseInt(trim(vals[1]));
      json.setInt("heater", cTemperature.heater );
    }
    else if (vals[0].equals("fan")) {
      cTemperature.fan = PApplet.parseInt(trim(vals[1]));
      json.setInt("fan", cTemperature.fan);
    }

    if (vals[0].equals("weather")) {
      xyV.xyValue = 0;
      cV.countValue=0;
      lightSensor = 0;
      cDogWalk.dogWalk = 0;
      cBalloon.balloonPop = 0;
      cTemperature.temperature = 0;
      cWeather.weather=PApplet.parseInt(trim(vals[1]));
      json.setInt("weather", cWeather.weather);
    } 
    else if (vals[0].equals("summer")) {
      cWeather.summer = PApplet.parseInt(trim(vals[1]));
      json.setInt("summer", cWeather.summer);
    } 
    else if (vals[0].equals("rain")) {
      cWeather.rain = PApplet.parseInt(trim(vals[1]));
      json.setInt("rain", cWeather.rain);
    }
    else if (vals[0].equals("fall")) {
      cWeather.fall = PApplet.parseInt(trim(vals[1]));
      json.setInt("fall", cWeather.fall);
    }
    else if (vals[0].equals("winter")) {
      cWeather.winter = PApplet.parseInt(trim(vals[1]));
      json.setInt("winter", cWeather.winter);
    }


    if (vals[0].equals("soundOn")) {
      soundOn = PApplet.parseInt(trim(vals[1]));
      json.setInt("soundOn", soundOn);
    }
    else {
      // soundOn1 becomes 1 for every line whose key is not soundOn; the only reader shown is the
      // print in Weather.soundPlay.
      soundOn1 = 1;
    }

    // build the state of the active mode as JSON text
    if (xyV.xyValue == 1) {
      // The first mode flag equal to 1 decides the output, in the order x/y, count, light, dog,
      // balloon, temperature, weather. For example, with xyValue and dogWalk both 1, only the x
      // and y values are saved.
      data = "{ \"xValue\": "+xyV.x+", \"yValue\": "+xyV.y+" }";
    }
    else if (cV.countValue == 1) {
      data = "{ \"count\": "+cV.count+" }";
    }
    else if (lightSensor == 1) {
      data = "{ \"lightValue\": "+lightValue+", \"light\": "+light+" }";
    }

    else if (cDogWalk.dogWalk == 1) {
      data = "{ \"walk\": "+cDogWalk.walk+", \"stop\": "+cDogWalk.stop+", \"jump\": "+cDogWalk.jump+", \"jumpSpeed\": "+cDogWalk.jumpSpeed+" }";
    }
    else if (cBalloon.balloonPop == 1) {
      data = "{ \"balloonPop\": "+cBalloon.balloonPop+", \"balloonX_speed\": "+balloonX_speed+", \"balloonX\": "+cBalloon.balloonX+", \"balloonY\": "+cBalloon.balloonY+", \"balloonWidth\": "+cBalloon.balloonWidth+", \"balloonHeight\": "+cBalloon.balloonHeight+", \"dartY_speed\": "+cDart.dartY_speed+" }";
    }
    else if (cTemperature.temperature == 1) {
      data = "{ \"temperature\": "+cTemperature.temperature+", \"heater\": "+cTemperature.heater+", \"fan\": "+cTemperature.fan+" }";
    }
    else if (cWeather.weather == 1) {
      data = "{ \"weather\": "+cWeather.weather+", \"summer\": "+cWeather.summer+", \"rain\": "+cWeather.rain+", \"fall\": "+cWeather.fall+", \"winter\": "+cWeather.winter+" }";
    }
    else {
      // Used when no mode flag is exactly 1, for example at startup or with temperature set to 2.
      data = "{ \"null\": "+0+" }";
    }

    // Parse the String into a JSONObject
    JSONObject json1 =  parseJSONObject(data);
    // Save the JSONObject to a file
    saveJSONObject(json1, "data/new.json", "compact");

    if (json == null) println("JSONObject could not be parsed");
  }

  /**
   * Called every frame by the jump, balloon-pop and dart methods, so any frame with soundPlay
   * false or soundOn not 1 stops the file.
   */
  public void isItPlaying(SoundFile sf) {
    if (soundOn == 1&&soundPlay==true) {
      sf.play();
    } 
    else 
      sf.stop();
  }

  /**
   * Holds the x/y readout values and the last key, which keyPressed fills in. Its constructor also
   * sets the sketch-wide soundOn to 0.
   */
  class xyValue {
    int x, y, xyValue;
    boolean keyEvent = false;
    char keyChar;
    int keyInt;

    xyValue(int xyValue, int x, int y) {
      this.xyValue = xyValue;    
      this.x = x;
      this.y = y;
      soundOn = 0;
    }
  }

  class countValue {
    int countValue;
    int count;

    countValue(int countValue, int count) {
      this.countValue = countValue;    
      this.count = count;
      soundOn = 0;
    }
  }


  /**
   * img_btn[0] and img_btn[1] are the two dog frames and img_btn[2] is the background. jump is the
   * jump height in pixels, so the dog moves between y = 250 and y = 250 - jump. The constructor
   * overwrites the default of 100 with the value passed in, which setup passes as 0.
   */
  class dogWalk {
    PImage[] img_btn = new PImage [3];
    int dogWalk, walk, stop, jump=100;
    int cnt=0, img_x=10, img_y=250, img_width=100, img_height=60, speed=2, jumpSpeed=10;
    int paceCounters = 0;
    int exercise = 0;

    dogWalk(int dogWalk, int walk, int stop, int jump, int jumpSpeed) {
      img_btn[0] = loadImage ("./images/jump01.png");
      img_btn[1] = loadImage ("./images/jump02.png");
      img_btn[2] = loadImage ("./images/button_bg01.png");

      this.dogWalk = dogWalk;    
      this.walk = walk;
      this.stop = stop;
      this.jump = jump;
      this.jumpSpeed = jumpSpeed;
      soundOn = 0;
    }
    public void jump_play() {
      // alternate between the two animation frames every 10 frames
      if (frameCount%10 == 0) {
        if (cnt == 1 )  
          cnt = 0;
        else  
          cnt++;
      }

      // Example with jump = 100 and jumpSpeed = 10, starting at y = 250: y goes 240, ..., 150,
      // then 140, which is above the top, so the speed flips and y returns through 150 down to
      // 260, where it flips again.
      img_y -= jumpSpeed;

      // The flip happens only after the dog passes the limit. If the jump height is not a multiple
      // of the speed (jump = 95, speed 10: ..., 160, 150 < 155), y never equals 250 - jump, and
      // the peak check below never fires.
      if (img_y>250||img_y<250-jump) 
        jumpSpeed*=-1;

      // The dog drifts sideways during a jump only if walk_play ran earlier and stop_play has not
      // run since.
      if (dogState == true) {
        img_x += speed;
        if (img_x >= 600-img_width || img_x <= 0) 
        speed*=-1;
      }

      // mirror the image when moving left
      if (speed>0) 
        image(img_btn[cnt], img_x, img_y, img_width, img_height);
      else {
        // scale(-1, 1) mirrors the x axis, so drawing at -img_x - img_width puts the flipped image
        // over the same screen span, img_x to img_x + img_width.
        pushMatrix();
        scale(-1, 1);
        image(img_btn[cnt], -img_x-img_width, img_y, img_width, img_height);
        popMatrix();
      }

      text("state : jump", 10, 20);
      text("exercise : "+exercise, 400, 20);
      // At each peak this resets count so the jump sound restarts, and adds paceCounters to
      // exercise. In the 100/10 example, y equals 150 on the frames just before and just after the
      // turn.
      if (img_y == 250-jump) {
        count = 0;
        exercise += paceCounters;
        println(img_y+",\t"+(250-jump)+", "+exercise);
      }

      // Frames where count was 0 or 1 set soundPlay, so the jump sound gets two frames after each
      // peak.
      if (count++ >1)
        soundPlay = false;
      else 
        soundPlay = true;
      isItPlaying(jumpSound);
    }

    /**
     * Snaps the dog back to the ground and freezes it. Clearing dogState also stops sideways drift
     * in later jumps.
     */
    public void stop_play() {
      dogState = false;
      soundPlay = false; 
      img_y = 250;

      if (speed>0) 
        image(img_btn[cnt], img_x, img_y, img_width, img_height);
      else {
        pushMatrix();
        scale(-1, 1);
        image(img_btn[cnt], -img_x-img_width, img_y, img_width, img_height);
        popMatrix();
      }

      text("state : stop", 10, 20);
      text("exercise : "+exercise, 400, 20);
    }

    public void walk_play() {
      dogState = true;
      soundPlay = false; 
      img_y = 250;

      if (frameCount%10 == 0) {
        if (cnt == 1 )  
          cnt = 0;
        else  
          cnt++;
      }
      
      img_x += speed;
      if (img_x >= 600-img_width || img_x <= 0) 
        speed*=-1;

      if (speed>0) 
        image(img_btn[cnt], img_x, img_y, img_width, img_height);
      else {
        pushMatrix();
        scale(-1, 1);
        image(img_btn[cnt], -img_x-img_width, img_y, img_width, img_height);
        popMatrix();
      }

      text("state : walk", 10, 20);
      text("exercise : "+exercise, 400, 20);

      // With speed ±2 starting from x = 10, x passes through every multiple of 30 in both
      // directions, and each one adds paceCounters. The turn points 0 and 500 are not multiples of
      // 30.
      if (walk==1 && img_x%30 == 0) {
        exercise += paceCounters;
      }
    }
  }

   class balloonPop {
    PImage[] img_balloon = new PImage [3];
    int balloon1_speed;
    /**
     * balloonX starts at width/2 = 300.
     */
    int cnt=0, balloonX=width/2, balloonY=20, balloonWidth=50, balloonHeight=60;
    int balloonPop;

    balloonPop(int balloonPop) {
      img_balloon[0] = loadImage ("./images/balloon_bg.png");
      img_balloon[1] = loadImage ("./images/balloon_01.png");
      img_balloon[2] = loadImage ("./images/balloon_02.png");
      this.balloonPop = balloonPop;    
      // Resets the sketch-wide gameOver flag, which dart and balloonPlay both read.
      gameOver=false;
    }

    balloonPop(int balloonPop, int balloonX, int balloonY, int balloonWidth, int balloonHeight) {
      this.balloonPop = balloonPop;    
      this.balloonX = balloonX;    
      this.balloonY = balloonY;    
      this.balloonWidth = balloonWidth;    
      this.balloonHeight = balloonHeight;    
      gameOver=false;
    }

    /**
     * While the game runs, this moves the balloon and bounces it off the edges. After a hit it
     * shows the popped balloon and GAME OVER.
     */
    public void balloonPlay(int balloonX_speed) {
      if (gameOver == false) {
        // keep the current direction, bounce at the edges
        if (balloon1_speed<0) 
          balloonX_speed *= -1;
        // The incoming speed supplies the size and balloon1_speed supplies the sign. Example with
        // speed 3 and width 50: x = 551 flips the speed to -3 and x becomes 548; on the next frame
        // the stored -3 negates the incoming 3, so the balloon keeps moving left.
        balloon1_speed = balloonX_speed;
        if (balloonX >= 600-balloonWidth || balloonX <= 0) 
          balloon1_speed*=-1;

        balloonX += balloon1_speed;
        image(img_balloon[1], balloonX, balloonY, balloonWidth, balloonHeight);
      }
      else {
        // Frames where count was 0, 1 or 2 after pop set soundPlay, so the pop sound gets three
        // frames.
        if (count++ >2)
          soundPlay = false;
        else 
          soundPlay = true;
        isItPlaying(balloonpopSound);

        textSize(40);
        text("GAME OVER", 200, 200);

        image(img_balloon[2], balloonX, balloonY, balloonWidth, balloonHeight);
      }
    }
    public void pop() {
      gameOver=true;
      count = 0;
    }
  }

  /**
   * dartX stays at width/2 = 300, so the dart moves only vertically, by dartY_speed each frame;
   * the negative default moves it up.
   */
  class dart {
    int dartShoot;
    int dartY_speed=-10;
    int dartX = width/2, dartY = 350, dartWidth = 30, dartHeight = 50;

    dart(int dartShoot ) {
      this.dartShoot = dartShoot;
    }
    dart(int dartShoot, int dartY_speed) {
      this.dartShoot = dartShoot;
      this.dartY_speed = dartY_speed;
    }

    /**
     * Moves the dart while the game runs and it is still on screen. Otherwise it clears dartShoot,
     * and draw then replaces the dart once dartY <= 0.
     */
    public void dartShoot() {
      if (gameOver == false) {
        if (dartY > 0)
          dartY += dartY_speed;
        else 
          dartShoot=0;
      }
      else
        dartShoot = 0;

      // With the default speed, the first call moves dartY from 350 to 340, which resets count.
      // count 0 and 1 then give the beep on the first two frames, and the third frame (dartY 320)
      // stops it.
      if (dartY>=340) 
        count = 0;

      if (count++ >1)
        soundPlay = false;
      else 
        soundPlay = true;
      isItPlaying(beep01Sound);
    }

    public boolean hit(balloonPop  b) {
      // Compares the two top-left corners, not the image centres. Example with the balloon at
      // (300, 20) and width 50: a dart at y = 80 is 60 away and misses, while at y = 60 it is 40
      // away and hits.
      float d = dist(dartX, dartY, b.balloonX, b.balloonY);
      println(d);
      if (d < b.balloonWidth) {
        gameOver = true;
        return true;
      }
      else 
        return false ;
    }
  }

  class Temperature {
    int temperature = 0; 
    int heater = 0; 
    int fan = 0;
    PImage img_fanFrame, img_fanFly, img_heaterOn, img_heaterOff;

    Temperature(int temperature, int heater, int fan) {
      this.temperature = temperature;    
      this.heater = heater;    
      this.fan = fan;    

      img_fanFrame = loadImage("./images/fan_frame.png"); 
      img_fanFly = loadImage("./images/fan_fly.png"); 
      img_heaterOn = loadImage("./images/heater_on.png"); 
      img_heaterOff = loadImage("./images/heater_off.png"); 
      image(img_fanFrame, 100, 100, 100, 100); 
      image(img_fanFly, 100, 100, 50, 50); 
      image(img_heaterOff, 350, 100); 
    }

    public void fanPlay() {
      text("Temperature : "+temperature+" (fan)", 10, 20);

      // spin the fan blades around their center
      pushMatrix(); 
      // Moves the origin to the point the blades spin around; rotate then turns the blades by the
      // growing angle.
      translate(162, 162);
      angle+= 0.4f;
      rotate(angle); 
      imageMode(CENTER); 
      image(img_fanFly, 0, 0, 80, 80); 
      popMatrix(); 

      // CORNER mode is restored after the spin, because every other image call in the sketch
      // places images by their top-left corner.
      imageMode(CORNER); 
      image(img_fanFrame, 100, 100); 
      image(img_heaterOff, 350, 130);
    }

    /**
     * Draws the blades still, at a fixed spot, with the heater picture switched on.
     */
    public void heaterPlay() {
      text("Temperature : "+temperature+" (heater)", 10, 20);
      image(img_fanFly, 125, 125, 80, 80); 
      image(img_fanFrame, 100, 100); 
      image(img_heaterOn, 350, 130);
    }
  }



  /**
   * random holds the season chosen by myTimer (0 summer, 1 rain, 2 fall, 3 winter), which draw
   * uses to pick the play method. The summer, rain, fall and winter flags only change the figure
   * drawn over the background.
   */
  class Weather {
    int weather, summer, rain, fall, winter;
    int umbrella = 0, outer = 0, random = 0;
    PImage img_sunny, img_umbrella, img_fall;
    PImage img_girlSummer, img_girlRain, img_girlFall, img_girlOuter;

    Weather(int summer, int rain, int fall, int outer) { 
      this.summer = summer;    
      this.rain = rain;    
      this.fall = fall;    
      this.outer = outer; 

      img_sunny = loadImage("./images/weather_sunny.png"); 
      img_umbrella = loadImage("./images/umbrella.png"); 
      img_fall = loadImage("./images/weather_fall.png"); 

      img_girlSummer = loadImage("./images/girlBack_sunny.png"); 
      img_girlRain = loadImage("./images/girlBack_rain.png"); 
      img_girlFall = loadImage("./images/girlBack_fall.png"); 
      img_girlOuter = loadImage("./images/girlBack_winterOuter.png");
    }

    /**
     * Prints the given value with soundOn1 and soundOn2, and sets soundOn2 to 1 when it differs
     * from the given value. The parameter shadows the sketch-wide soundOn.
     */
    public void soundPlay(int soundOn) {
      println("706: "+soundOn+", "+soundOn1+", "+soundOn2);

      if (soundOn2 != soundOn) {
        println("aaaaaaaaaa");
        soundOn2 = 1;
      } 
      else {
        println("bbbbbbbbbb");
      }
      soundOn = 0;
    }

    public void summerPlay() {
      image(img_sunny, 0, 0);
      text("Weather : summer", 10, 20);
      if (summer == 1) {
        image(img_girlSummer, 340, 140);
      }
    }

    /**
     * The animated rain GIF is drawn as the background. rain == 1 adds the umbrella and the rain
     * figure; otherwise the fall figure is used.
     */
    public void rainPlay() {
      image(gif_rain, 0, 0);
      text("Weather : rain", 10, 20);
      if (rain == 1) {
        image(img_umbrella, 310, 250); 
        image(img_girlRain, 340, 140);
      } 
      else {
        image(img_girlFall, 340, 140);
      }
    }

    public void fallPlay() {
      image(img_fall, 0, 0);
      text("Weather : fall", 10, 20);
      if (fall == 1) {
        image(img_girlFall, 340, 140);
      } 
      else {
        image(img_girlFall, 340, 140);
      }
    }

    public void winterPlay() {
      image(gif_snow, 0, 0);
      text("Weather : winter", 10, 20);
      if (winter == 1) {
        image(img_girlOuter, 340, 140);
      } 
      else {
        image(img_girlFall, 340, 140);
      }
    }

    long startT = 0;
    long stopT = 0;
    long dT = 5000;           // timer timeout
    boolean resetT = true;
    int step = 0;              // incremented for changing effects via time

    // every dT ms pick a random season and send its name over serial
    public void myTimer() {
      // startT is set to the time of each change, so the timer fires once however late weather
      // mode is turned on. The first change comes after 5000 ms.
      if (resetT && millis() > startT + dT) {       // time > timeout
        step++;                                     // for other usages
        startT = millis();                          // update start time
        // Both GIFs stop before a season is chosen, so only the chosen season's GIF keeps looping.
        gif_rain.stop();
        gif_snow.stop();

        // random(0, 4) returns a float in [0, 4), and the int conversion truncates it to 0, 1, 2
        // or 3.
        random = PApplet.parseInt(random(0, 4));

        if (cWeather.random == 0) {
          cWeather.summerPlay();
          // Sends the season name back, ending in a newline like the incoming lines.
          myPort.write("summer\n");
        } 
        else if (cWeather.random == 1) {
          gif_rain.loop();
          cWeather.rainPlay();
          myPort.write("rain\n");
        } 
        else if (cWeather.random == 2) {
          cWeather.fallPlay();
          myPort.write("fall\n");
        } 
        else if (cWeather.random == 3) {
          gif_snow.loop();
          cWeather.winterPlay();
          myPort.write("winter\n");
        } 
        else { 
          cWeather.summerPlay();
          myPort.write("summer\n");
        }
      }
    }
  }




  /**
   * Key presses count only in x/y mode. The key is stored for the on-screen readout and echoed
   * over serial followed by a newline.
   */
  public void keyPressed() {
    if (xyV.xyValue == 1) {
      xyV.keyEvent = true;
      // Processing sets key to CODED (0xFFFF) for special keys such as arrows, which fails this
      // check, so those keys are neither stored nor sent.
      if (key <= 0x2710) {
        xyV.keyInt = key;
        xyV.keyChar = key;
        myPort.write(key+"\n");
      }
    }
  }

    /**
     * The hard-coded 600 and 400 bounds used across the mode classes assume this window size.
     */
    public void settings() {  size(600, 400); }

    /**
     * Starts the sketch by class name and appends any command-line arguments after it.
     */
    static public void main(String[] passedArgs) {
        String[] appletArgs = new String[] { "mSwitch1_2_26" };
        if (passedArgs != null) {
          PApplet.main(concat(appletArgs, passedArgs));
        } else {
          PApplet.main(appletArgs);
        }
    }
}
