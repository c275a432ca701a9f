#!/bin/sh
# Starts the stand-in for the app's server (stubs/server/java, package stubserver): REST on :80,
# the game websocket on :8080/chat, chat Socket.IO and chat REST on :8001. Builds it first if needed.
set -e
cd "$(dirname "$0")/../.."
if [ ! -f target/classpath.txt ]; then
  mvn -B -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
OUT=target/stubserver-classes
if [ ! -f "$OUT/stubserver/Main.class" ] || [ -n "$(find stubs/server/java -newer "$OUT/stubserver/Main.class" -name '*.java')" ]; then
  mkdir -p "$OUT"
  javac -nowarn --release 8 -d "$OUT" -cp "$(cat target/classpath.txt)" stubs/server/java/stubserver/*.java
fi
exec java -Djdk.net.hosts.file=stubs/hosts -cp "$OUT:$(cat target/classpath.txt)" stubserver.Main "$@"
