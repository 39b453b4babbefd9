#!/usr/bin/env python3
"""Stand-in for the app's backend (session token, subscription sign-in, analytics events) and for
the IP-lookup service, on this machine. The app's settings (src/main/res/values/strings.xml) point
here by default. Usage: python3 stubs/server.py [port] (default 8089).

- POST /api/token: a fresh session token, with the app's id and ad ids from apps.json; an unknown
  app key is refused with 403.
- POST /api/login: checks e-mail and password against accounts.json; 401 when they do not match.
- POST /analytics/event and /analytics/install: appends the event (type, time, body) to
  events.log beside this file and answers with the number of events logged; GET /analytics/events
  reads the log.
- GET /ip/json: the caller's own address and the place for it from PLACES.
"""
import json, os, secrets, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
LOG = os.path.join(HERE, "events.log")
# Address prefix -> (country, country code, city, latitude, longitude)
PLACES = {"127.": ("United States", "US", "Madison", "43.0731", "-89.4012"),
          "::1": ("United States", "US", "Madison", "43.0731", "-89.4012")}
lock = threading.Lock()


def load(name):
    with open(os.path.join(HERE, name)) as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind="application/json"):
        data = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/ip/json":
            ip = self.client_address[0]
            place = next((p for prefix, p in PLACES.items() if ip.startswith(prefix)), ("", "", "", "", ""))
            keys = ("country", "country_code", "city", "latitude", "longitude")
            self.answer(200, dict(ip=ip, **dict(zip(keys, place))))
        elif self.path == "/analytics/events":
            with lock:
                text = open(LOG).read() if os.path.exists(LOG) else ""
            self.answer(200, text, "text/plain")
        elif self.path == "/privacy":
            self.answer(200, "<h1>Privacy policy</h1><p>Stand-in page.</p>", "text/html")
        else:
            self.answer(404, {"error": "not found"})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        if self.path.startswith("/api/"):
            form = {k: v[0] for k, v in parse_qs(raw).items()}
            if self.path == "/api/token":
                app = load("apps.json").get(form.get("key", ""))
                if app is None:
                    return self.answer(403, {"error": "unknown app key"})
                return self.answer(200, dict(app, token=secrets.token_hex(16)))
            if self.path == "/api/login":
                account = load("accounts.json").get(form.get("email", "").lower())
                if account is None or account["password"] != form.get("password"):
                    return self.answer(401, {"error": "wrong e-mail or password"})
                return self.answer(200, {"user_id": account["user_id"], "name": account["name"],
                                         "email": form["email"].lower(), "contact_number": account["contact_number"]})
        elif self.path in ("/analytics/event", "/analytics/install"):
            try:
                body = json.loads(raw)
            except ValueError:
                return self.answer(400, "not JSON", "text/plain")
            with lock:
                with open(LOG, "a") as f:
                    f.write(json.dumps({"type": body.get("event_type", "FRST" if self.path.endswith("install") else ""),
                                        "time": int(time.time()), "body": body}) + "\n")
                with open(LOG) as f:
                    count = sum(1 for _ in f)
            return self.answer(200, str(count), "text/plain")
        self.answer(404, {"error": "not found"})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print(f"stand-in server on 127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
