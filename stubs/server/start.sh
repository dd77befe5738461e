#!/usr/bin/env bash
# Stand-in for the SDK's HTTPS API server, written for local runs and tests.
# Usage (from the repo root): bash stubs/server/start.sh [--port N] [--app-key K] [--update] [--maintain]
# Creates stubs/server/keystore.p12 and truststore.p12 (self-signed, password changeit) when missing,
# compiles the server into target/server and execs it (so a backgrounded start.sh's PID is the server's).
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=stubs/server
if [[ ! -f $dir/keystore.p12 || ! -f $dir/truststore.p12 ]]; then
    rm -f "$dir/keystore.p12" "$dir/truststore.p12"
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=api.garnetix.local" \
        -ext "SAN=dns:api.garnetix.local,dns:apib.garnetix.local,dns:test.garnetix.local,dns:testb.garnetix.local,dns:pay.garnetix.local,dns:localhost,ip:127.0.0.1" \
        -storetype PKCS12 -keystore "$dir/keystore.p12" -storepass changeit -keypass changeit
    cert=$(mktemp)
    keytool -exportcert -alias server -keystore "$dir/keystore.p12" -storepass changeit -file "$cert"
    keytool -importcert -noprompt -alias server -file "$cert" \
        -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
    rm -f "$cert"
fi
mkdir -p target/server
javac -d target/server "$dir"/*.java
exec java -cp target/server ApiServer "$@"
