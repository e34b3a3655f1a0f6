#!/bin/bash
# Starts the stand-in for the app's remote config server (which cannot be had) in the foreground:
# makes the keys (make-keys.sh) and runs ConfigServer.java on 127.0.0.1:<port>. Run from the
# project root. Usage: start-server.sh [outdir] [port] [token]
# (defaults target/stub-server, 443, stub-token); prints "ready" once listening.
set -e
DIR=$(dirname "$0")
OUT=${1:-target/stub-server}
PORT=${2:-443}
HOST=revenger-config.com
[ "$PORT" = 443 ] || HOST=$HOST:$PORT
"$DIR/make-keys.sh" "$OUT"
exec java "$DIR/ConfigServer.java" "$PORT" "$OUT/server.p12" changeit "$HOST" "${3:-stub-token}" "$DIR/data"
