"""Stand-in for the merchant's sync server, which is not in this repository.

It serves only what the app calls:
  POST /api/register          {"business_name", "phone"} -> {"merchant_id", "device_id", "token"}
  POST /api/payments/upload   "Authorization: Bearer <token>", {"payments": [...]}
                              -> {"uploaded", "duplicates", "failed"}
  GET  /                      the page the app's WebView shows, with a button for each method of
                              window.Android and window.AndroidBridge
State is kept in memory only.

Usage: python3 stubs/sync_server.py PORT   (PORT 0 picks a free port; the first line printed
is "listening on <port>").
"""
import json
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

lock = threading.Lock()
merchants = {}  # phone -> merchant_id
devices = {}  # token -> (merchant_id, device_id)
payments = {}  # merchant_id -> set of (provider, reference, amount)

PAGE = """<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Payments</title></head>
<body>
<h1>Payments</h1>
<h2>window.Android</h2>
<button onclick="call('Android', 'hasSmsPermission')">hasSmsPermission()</button>
<button onclick="call('Android', 'importInbox')">importInbox()</button>
<button onclick="call('Android', 'getPendingCount')">getPendingCount()</button>
<h2>window.AndroidBridge</h2>
<button onclick="call('AndroidBridge', 'hasSmsPermission')">hasSmsPermission()</button>
<button onclick="call('AndroidBridge', 'requestSmsPermission')">requestSmsPermission()</button>
<button onclick="call('AndroidBridge', 'scanSms')">scanSms()</button>
<button onclick="call('AndroidBridge', 'startAutoImport')">startAutoImport()</button>
<button onclick="call('AndroidBridge', 'importStatus')">importStatus()</button>
<pre id="output"></pre>
<script>
function call(name, method) {
  var out = document.getElementById('output');
  var target = window[name];
  if (!target) {
    out.textContent = 'no Android interface';
    return;
  }
  try {
    out.textContent = name + '.' + method + '() returned ' + String(target[method]());
  } catch (e) {
    out.textContent = name + '.' + method + '() failed: ' + e;
  }
}
</script>
</body>
</html>
"""


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_json(self, status, obj):
        self.send(status, json.dumps(obj))

    def read_json(self):
        length = int(self.headers.get("Content-Length") or 0)
        try:
            return json.loads(self.rfile.read(length) or b"null")
        except ValueError:
            return None

    def do_GET(self):
        if self.path == "/":
            self.send(200, PAGE, "text/html")
        else:
            self.send_json(404, {"error": "not found"})

    def do_POST(self):
        if self.path == "/api/register":
            self.register()
        elif self.path == "/api/payments/upload":
            self.upload()
        else:
            self.send_json(404, {"error": "not found"})

    def register(self):
        body = self.read_json()
        if not isinstance(body, dict):
            return self.send_json(400, {"error": "JSON object expected"})
        for key in ("business_name", "phone"):
            if not isinstance(body.get(key), str) or not body[key].strip():
                return self.send_json(400, {"error": key + " is required"})
        with lock:
            # The same phone is the same merchant; every registration is a new device.
            merchant_id = merchants.setdefault(body["phone"].strip(), str(len(merchants) + 1))
            device_id = str(len(devices) + 1)
            token = secrets.token_hex(16)
            devices[token] = (merchant_id, device_id)
        self.send_json(200, {"merchant_id": merchant_id, "device_id": device_id, "token": token})

    def upload(self):
        auth = self.headers.get("Authorization") or ""
        token = auth[len("Bearer "):] if auth.startswith("Bearer ") else None
        with lock:
            device = devices.get(token)
        if device is None:
            return self.send_json(401, {"error": "unknown token"})
        body = self.read_json()
        if not isinstance(body, dict) or not isinstance(body.get("payments"), list):
            return self.send_json(400, {"error": "payments list expected"})
        counts = {"uploaded": 0, "duplicates": 0, "failed": 0}
        with lock:
            held = payments.setdefault(device[0], set())
            for p in body["payments"]:
                if not isinstance(p, dict) or not p.get("provider") or not isinstance(p.get("amount"), (int, float)):
                    counts["failed"] += 1
                    continue
                key = (p["provider"], p.get("reference"), p["amount"])
                if key in held:
                    counts["duplicates"] += 1
                else:
                    held.add(key)
                    counts["uploaded"] += 1
        self.send_json(200, counts)


def main():
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on", server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
