#!/usr/bin/env python3
"""Stand-in for Amazon S3 (not reachable here), for the Discover feed's images.

Path-style only: /<bucket>/<key>. Answers what the app's AWS SDK calls and Glide need:
PUT of an object (the reply's ETag is the MD5 hex of the body, which the SDK checks) and GET of
an object. Objects are kept in memory for the life of the server; the buckets named on the command
line exist from the start.

Usage: s3server.py PORT BUCKET...
"""
import hashlib
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

buckets = {name: {} for name in sys.argv[2:]}
lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def split_path(self):
        path = unquote(urlsplit(self.path).path).lstrip("/")
        bucket, _, key = path.partition("/")
        return bucket, key

    def reply(self, status, body=b"", headers=None):
        self.send_response(status)
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def not_found(self):
        self.reply(404, b'<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>NoSuchKey</Code>'
                   b'<Message>The specified key does not exist.</Message></Error>',
                   {"Content-Type": "application/xml"})

    def do_PUT(self):
        bucket, key = self.split_path()
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        with lock:
            if bucket not in buckets:
                self.not_found()
                return
            etag = '"%s"' % hashlib.md5(body).hexdigest()
            content_type = self.headers.get("Content-Type") or "application/octet-stream"
            buckets[bucket][key] = (body, etag, content_type)
        self.reply(200, headers={"ETag": etag})

    def do_GET(self):
        bucket, key = self.split_path()
        with lock:
            entry = buckets.get(bucket, {}).get(key)
        if entry is None:
            self.not_found()
            return
        body, etag, content_type = entry
        self.reply(200, body, {"ETag": etag, "Content-Type": content_type})

    def log_message(self, format, *args):
        sys.stderr.write("%s %s\n" % (self.command, self.path))


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
