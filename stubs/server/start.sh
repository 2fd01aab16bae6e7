#!/usr/bin/env bash
# Starts the backend replacement (Server.java) in the background: makes its self-signed certificate
# for both of the app's host names when missing, then waits until port 443 answers.
set -e
cd "$(dirname "$0")"
[ -f server.p12 ] || keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=api.backend.example -ext SAN=dns:api.backend.example,dns:api.app-server.example \
  -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
nohup java Server.java posts server.p12 > server.log 2>&1 &
for i in $(seq 60); do
  if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    echo "backend replacement up on 443; posts are stored under $PWD/posts"
    exit 0
  fi
  sleep 1
done
cat server.log >&2
exit 1
