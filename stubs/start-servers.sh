#!/bin/bash
# Starts the stand-in servers on 127.0.0.1 (ports as in com.midevan.bookeditor.Utils.Constant):
# 8700 the static content server (house ads, slider images, collage packs, privacy page);
# 8701 DynamoDB (dynalite, from npm: npm ci --prefix stubs) with the Discover feed's table;
# 8702 S3 (servers/s3server.py) with the Discover feed's bucket;
# 8703 the art-style service (art-service/server.js, node: npm ci --prefix stubs/art-service).
cd "$(dirname "$0")"
mkdir -p ../target
wait_port() {
  for i in $(seq 50); do
    python3 -c "import socket; socket.create_connection(('127.0.0.1', $1), 1)" 2>/dev/null && return 0
    sleep 0.2
  done
  echo "server on port $1 did not start" >&2; exit 1
}
python3 -m http.server 8700 --bind 127.0.0.1 --directory content > ../target/content-server.log 2>&1 &
echo $! > ../target/servers.pid
node_modules/.bin/dynalite --port 8701 --host 127.0.0.1 --createTableMs 0 > ../target/dynamodb-server.log 2>&1 &
echo $! >> ../target/servers.pid
python3 servers/s3server.py 8702 totalphotoeditors-userfiles-mobilehub-1921090109 > ../target/s3-server.log 2>&1 &
echo $! >> ../target/servers.pid
node art-service/server.js > ../target/art-service.log 2>&1 &
echo $! >> ../target/servers.pid
wait_port 8700
wait_port 8701
wait_port 8702
wait_port 8703
python3 servers/make-table.py http://127.0.0.1:8701 totalphotoeditors-mobilehub-1921090109-all-images
