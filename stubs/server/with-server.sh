#!/usr/bin/env bash
# Runs a command while the stand-in API server runs on 127.0.0.1:8443, then stops the server.
# Usage (from anywhere): [SERVER_FLAGS="--update --maintain"] bash stubs/server/with-server.sh COMMAND...
set -uo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target
bash stubs/server/start.sh ${SERVER_FLAGS:-} > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null' EXIT
for i in $(seq 1 60); do
    (echo > /dev/tcp/127.0.0.1/8443) 2>/dev/null && break
    kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
    sleep 1
done
"$@"
