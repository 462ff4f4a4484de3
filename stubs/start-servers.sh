#!/bin/bash
# Starts the stand-in servers on 127.0.0.1 (ports as in com.midevan.bookeditor.Utils.Constant):
# 8700 the static content server (house ads, slider images, collage packs, privacy page).
cd "$(dirname "$0")"
mkdir -p ../target
python3 -m http.server 8700 --bind 127.0.0.1 --directory content > ../target/content-server.log 2>&1 &
echo $! > ../target/servers.pid
for i in $(seq 50); do
  python3 -c "import socket; socket.create_connection(('127.0.0.1', 8700), 1)" 2>/dev/null && exit 0
  sleep 0.2
done
echo "content server did not start" >&2; exit 1
