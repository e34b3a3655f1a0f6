#!/bin/bash
# Part of the stand-in for the app's remote config server (which cannot be had): makes, if absent,
# in <outdir> (default target/stub-server) the server's self-signed key (server.p12), a trust store
# holding only its certificate (trust.p12) and a hosts file mapping <host> to 127.0.0.1. The app's
# JVM gets -Djavax.net.ssl.trustStore=<outdir>/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
# -Djavax.net.ssl.trustStoreType=PKCS12 -Djdk.net.hosts.file=<outdir>/hosts.
# Usage: make-keys.sh [outdir] [host]   (host default revenger-config.com)
set -e
OUT=${1:-target/stub-server}
HOST=${2:-revenger-config.com}
PASS=changeit
mkdir -p "$OUT"
if [ ! -f "$OUT/trust.p12" ]; then
    rm -f "$OUT/server.p12" "$OUT/server.pem"
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -storetype PKCS12 -keystore "$OUT/server.p12" \
        -storepass $PASS -dname "CN=$HOST" -ext SAN=dns:$HOST -validity 3650 2>/dev/null
    keytool -exportcert -rfc -alias server -keystore "$OUT/server.p12" -storepass $PASS -file "$OUT/server.pem" 2>/dev/null
    keytool -importcert -noprompt -alias server -file "$OUT/server.pem" -storetype PKCS12 \
        -keystore "$OUT/trust.p12" -storepass $PASS 2>/dev/null
fi
[ -f "$OUT/hosts" ] || echo "127.0.0.1 $HOST" > "$OUT/hosts"
