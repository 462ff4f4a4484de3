#!/bin/bash
# Starts the stand-in servers on 127.0.0.1 (ports as in com.midevan.bookeditor.Utils.Constant):
# 8700 the static content server (house ads, slider images, collage packs, privacy page).
# 8703 the art-style service (stubs/art-service, node; needs `npm install` there first).
cd "$(dirname "$0")"
mkdir -p ../target
python3 -m http.server 8700 --bind 127.0.0.1 --directory content > ../target/content-server.log 2>&1 &
echo $! > ../target/servers.pid
node art-service/server.js > ../target/art-service.log 2>&1 &
echo $! >> ../target/servers.pid
for port in 8700 8703; do
  for i in $(seq 50); do
    python3 -c "import socket; socket.create_connection(('127.0.0.1', $port), 1)" 2>/dev/null && continue 2
    sleep 0.2
  done
  echo "server on port $port did not start" >&2; exit 1
done
