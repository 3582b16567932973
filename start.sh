#!/usr/bin/env bash
# The start: builds if needed, runs the server replacement (stubs/server) on 127.0.0.1, then
# launches FlavorActivity under Robolectric (StartApp), which prints the first screen's texts
# and saves target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" wantlist.server.StubServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q surefire:test -Dtest=StartApp -Dwantlist.server="http://127.0.0.1:$PORT"
