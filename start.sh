#!/usr/bin/env bash
# Starts the game server on this machine with the stand-ins from stubs/: MongoDB (mongo-java-server) on
# 127.0.0.1:27017 and the DiviGo API on 127.0.0.1:8089, with the settings of stubs/swconfig.txt pointing at them.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
CP="target/classes:target/test-classes:$(cat target/classpath.txt)"
java -cp "$CP" stubs.MongoStandIn &
java -cp "$CP" stubs.DiviGoStandIn &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -Duser.home=stubs -cp "$CP" server.Server
