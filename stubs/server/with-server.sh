#!/usr/bin/env bash
# Runs a command while the stand-in API server runs on 127.0.0.1:8443, then stops the server.
# Usage (from anywhere): [SERVER_FLAGS="--update --maintain"] bash stubs/server/with-server.sh COMMAND...
set -uo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target
bash stubs/server/start.sh ${SERVER_FLAGS:-} > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null' EXIT
# Ready once this server says it listens; a server that exits (the port taken, say) stops the run.
until grep -q "^listening on" target/server.log 2>/dev/null; do
    kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
    sleep 1
done
"$@"
