#!/usr/bin/env bash
# Starts the app: builds it, starts the stand-in server (stubs/server), and launches the manifest's
# MAIN/LAUNCHER activity under Robolectric (ir.talbetro.boom.AppLauncher), which prints each screen
# that comes up and its visible texts. -Dlaunch.seconds=N and -Dlaunch.until=Activity may be given.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -Djdk.net.hosts.file=stubs/hosts -cp "target/classes:$(cat target/classpath.txt)" stubserver.Main > target/stubserver.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 120); do
  (echo > "/dev/tcp/$(awk '$2 == "game-server.example" {print $1}' stubs/hosts)/443") 2>/dev/null && break
  sleep 0.5
done
java -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false "$@" \
  -Djavax.net.ssl.trustStore=target/stubserver-tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=stubserver \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" ir.talbetro.boom.AppLauncher
