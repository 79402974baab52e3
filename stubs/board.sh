#!/bin/sh
# Stand-in for the mSwitch board: links a pseudo-terminal at /dev/ttyUSB0 (needs root), which the
# sketch opens as the last serial port, to the terminal, so each line typed reaches the sketch as a
# name:value line and each line the sketch writes is printed. Another socat address, such as
# PTY,link=PATH,raw,echo=0, puts the other end elsewhere.
exec socat PTY,link=/dev/ttyUSB0,raw,echo=0 "${1:-STDIO}"
