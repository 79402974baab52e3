import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.Clip;

import jssc.SerialPort;
import jssc.SerialPortException;
import org.junit.jupiter.api.*;
import processing.core.PApplet;
import processing.data.JSONObject;
import processing.sound.SoundFile;

// One sketch, started as main starts it, shared by all tests; the board stand-in links its port to
// target/board, where the tests write the board's lines and read what the sketch sends.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SketchTest {
  static final File STATE = new File("data/new.json");
  static Process board;
  static SerialPort boardEnd;
  static mSwitch1_2_26 sketch = new mSwitch1_2_26();

  @BeforeAll
  static void start() throws Exception {
    STATE.delete();
    board = new ProcessBuilder("stubs/board.sh", "PTY,link=target/board,raw,echo=0").inheritIO().start();
    await(() -> new File("target/board").exists() && new File("/dev/ttyUSB0").exists());
    boardEnd = new SerialPort("target/board");
    boardEnd.openPort();
    PApplet.runSketch(new String[] { "mSwitch1_2_26" }, sketch);
    awaitFrames(1); // setup has run
  }

  @AfterAll
  static void stop() {
    sketch.dispose();
    board.destroy();
  }

  // the dart held back at its start, and a line that leaves no mode active
  @AfterEach
  void reset() throws Exception {
    send("dartShoot:0", "restart:1", "temperature:0");
    awaitState(Map.of("null", 0));
  }

  static void send(String... lines) throws Exception {
    for (String line : lines) {
      boardEnd.writeString(line + "\n");
    }
  }

  // what the board end has received since the last call
  static String received() {
    try {
      String text = boardEnd.readString();
      return text == null ? "" : text;
    } catch (SerialPortException e) {
      throw new RuntimeException(e);
    }
  }

  static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  static void awaitState(Map<String, Integer> expected) {
    await(() -> {
      try {
        JSONObject json = JSONObject.parse(Files.readString(STATE.toPath()));
        return json.keys().equals(expected.keySet())
          && expected.keySet().stream().allMatch(k -> expected.get(k).equals(json.get(k)));
      } catch (Exception e) {
        return false; // not written yet, or caught while it is rewritten
      }
    });
  }

  static void awaitFrames(int frames) {
    int end = sketch.frameCount + frames;
    await(() -> sketch.frameCount >= end);
  }

  // counts the starts of the file's clip, read through a stand-in clip that hands every call on
  static AtomicInteger starts(SoundFile sound) throws Exception {
    Field field = SoundFile.class.getDeclaredField("clip");
    field.setAccessible(true);
    Clip clip = (Clip) field.get(sound);
    AtomicInteger starts = new AtomicInteger();
    field.set(sound, Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class<?>[] { Clip.class }, (proxy, method, args) -> {
      if (method.getName().equals("start")) starts.incrementAndGet();
      return method.invoke(clip, args);
    }));
    return starts;
  }

  @Test
  @Order(1)
  void startOpensTheBoardPortAndSavesTheNullState() throws Exception {
    send("hello");
    awaitState(Map.of("null", 0));
  }

  @Test
  void xyMode() throws Exception {
    send("xyValue:1", "x:120", "y:45");
    awaitState(Map.of("xValue", 120, "yValue", 45));
  }

  @Test
  void keyIsShownAndEchoedInXyMode() throws Exception {
    send("xyValue:1");
    awaitState(Map.of("xValue", sketch.xyV.x, "yValue", sketch.xyV.y));
    received();
    sketch.postEvent(new processing.event.KeyEvent(null, 0, processing.event.KeyEvent.PRESS, 0, 'a', 65));
    StringBuilder echo = new StringBuilder();
    await(() -> echo.append(received()).toString().equals("a\n"));
    assertEquals('a', sketch.xyV.keyChar);
    assertEquals(97, sketch.xyV.keyInt);
  }

  @Test
  void countAndANonNumberCountsAsZero() throws Exception {
    send("countValue:1", "count:7");
    awaitState(Map.of("count", 7));
    send("count:abc");
    awaitState(Map.of("count", 0));
  }

  @Test
  void lightSensor() throws Exception {
    send("lightSensor:1", "light:1", "lightValue:512");
    awaitState(Map.of("lightValue", 512, "light", 1));
  }

  @Test
  void dogWalksStopsAndJumps() throws Exception {
    send("dogWalk:1", "paceCounters:2", "walk:1");
    int start = sketch.cDogWalk.exercise;
    await(() -> sketch.cDogWalk.exercise >= start + 4);
    assertEquals(0, (sketch.cDogWalk.exercise - start) % 2);

    send("stop:1");
    await(() -> sketch.cDogWalk.stop == 1);
    assertEquals(0, sketch.cDogWalk.walk);
    int stopped = sketch.cDogWalk.exercise;
    awaitFrames(40);
    assertEquals(stopped, sketch.cDogWalk.exercise);

    send("jump:100");
    await(() -> sketch.cDogWalk.img_y < 250);
    await(() -> sketch.cDogWalk.exercise > stopped);
    await(() -> sketch.cDogWalk.img_y >= 240);
  }

  @Test
  void dartPopsTheBalloonAndRestartResumes() throws Exception {
    send("balloonPop:1", "balloonX:300", "balloonY:20", "dartShoot:1");
    await(() -> sketch.gameOver);
    send("restart:1");
    await(() -> !sketch.gameOver && sketch.cDart.dartY == 350);

    // each line acts once: a dart that missed is not shot again, and a restart in flight lets it fly
    Object missed = sketch.cDart;
    send("balloonX:0", "dartShoot:1");
    await(() -> sketch.cDart != missed);
    awaitFrames(3);
    assertEquals(0, sketch.cDart.dartShoot);
    send("dartShoot:1", "restart:1");
    await(() -> sketch.cDart.dartY < 300);
  }

  @Test
  void heaterAndFan() throws Exception {
    send("temperature:1", "heater:1");
    awaitState(Map.of("temperature", 1, "heater", 1, "fan", 0));
    send("fan:1");
    awaitState(Map.of("temperature", 1, "heater", 1, "fan", 1));
  }

  @Test
  void weatherSendsTheSeasonItShows() throws Exception {
    String[] seasons = { "summer", "rain", "fall", "winter" };
    int step = sketch.cWeather.step;
    received();
    send("weather:1");
    // the timer has changed the season, and its next change is a second or more away
    await(() -> sketch.cWeather.step > step && sketch.millis() + 1000 < sketch.cWeather.startT + sketch.cWeather.dT);
    awaitFrames(3);
    String[] names = received().split("\n");
    for (String name : names) {
      assertTrue(List.of(seasons).contains(name), name);
    }
    assertEquals(seasons[sketch.cWeather.random], names[names.length - 1]);
  }

  @Test
  void beepAtADartLaunchOnlyWithSoundOn() throws Exception {
    AtomicInteger beeps = starts(sketch.beep01Sound);
    send("balloonPop:1", "balloonX:0", "soundOn:0", "dartShoot:1");
    await(() -> sketch.cDart.dartY < 300);
    assertEquals(0, beeps.get());

    send("dartShoot:0", "restart:1", "soundOn:1", "dartShoot:1");
    await(() -> beeps.get() > 0);
  }

  @Test
  void jumpSoundAtTheTopOnlyWithSoundOn() throws Exception {
    AtomicInteger jumps = starts(sketch.jumpSound);
    send("soundOn:0", "dogWalk:1", "paceCounters:2", "jump:100");
    int before = sketch.cDogWalk.exercise;
    await(() -> sketch.cDogWalk.exercise > before);
    awaitFrames(2);
    assertEquals(0, jumps.get());

    send("soundOn:1");
    await(() -> jumps.get() > 0);
  }

  @Test
  void aModeLineClearsTheModeBefore() throws Exception {
    send("xyValue:1", "countValue:1");
    awaitState(Map.of("count", sketch.cV.count));
    send("temperature:1", "weather:1");
    awaitState(Map.of("weather", 1, "summer", 0, "rain", 0, "fall", 0, "winter", 0));
    send("dogWalk:1");
    await(() -> sketch.cDogWalk.dogWalk == 1);
    assertEquals(0, sketch.cWeather.weather);
  }
}
