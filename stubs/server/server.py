#!/usr/bin/env python3
"""Stand-in for the app's server and for the details API behind it (standard library only).

It serves, on 127.0.0.1, the app's config, the licence search in the mode chosen at start, the OTP
request and check (the SMS gateway stand-in appends each SMS to an outbox file and prints it), the
store of uploaded results, the details API, the banner icons and a small page for each web view.
Its licences come from licences.json: "licences" is the registry that the OTP check and the
details API look up, "stored" the numbers already in the server's database.

    python3 stubs/server/server.py --mode db [--port 8089] [--outbox FILE] [--interstitial] [--rto-codes]
"""
import argparse
import json
import os
import secrets
import struct
import sys
import tempfile
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

MODES = {"details": "search3", "otp": "usedCaptcha", "db": "search4", "sms": "sendSMS",
         "web": "enableWebview", "fallback": "search5"}
COLOURS = [(0xE5, 0x39, 0x35), (0xFB, 0x8C, 0x00), (0xFD, 0xD8, 0x35), (0x43, 0xA0, 0x47), (0x00, 0x89, 0x7B),
           (0x1E, 0x88, 0xE5), (0x39, 0x49, 0xAB), (0x8E, 0x24, 0xAA), (0x6D, 0x4C, 0x41)]
SMS1, SMS2, SMS_ADDRESS = "Your OTP for DL verification is ", ". Do not share it.", "56767"
LICENCE_KEYS = ["dlno", "status", "dateofissue", "transactat", "nontransfortfrom", "nontransfortto", "transfrom",
                "trasto", "hillfrom", "hillto", "covtd11", "covtd12", "covtd13", "covtd21", "covtd22", "covtd23"]


def png(rgb, size=96):
    """A plain PNG of one colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Store:
    def __init__(self, args):
        self.args = args
        with open(args.data) as f:
            data = json.load(f)
        self.registry = {l["dlno"]: l for l in data["licences"]}
        self.database = {n: self.registry[n] for n in data["stored"]}
        self.sessions = {}
        self.lock = threading.Lock()

    def config(self, base):
        info = {
            "interstitialOnLaunch": "false", "interstitialInSearch": "false", "interstitialInSearchEveryTime": "false",
            "interstitialOnRTOCodes": "false", "interstitialOnSearchAnother": "false", "interstitialOnGoHome": "false",
            "bannerOnTop": "true", "newEnableWebview": str(self.args.interstitial).lower(),
            "newWebViewUrl": base + "web/search", "appVersion": "1", "appVersionMessage": "A new version is out",
            "captchaPopup": str(self.args.rto_codes).lower(), "enableRTOCodes": base + "web/rto-codes",
            "sms1": SMS1, "sms2": SMS2, "smsaddress": SMS_ADDRESS, "webViewUrl": base + "web/search",
            "customeRating": "true", "vehicleNotFoundMessage": "Licence not found", "noData": "No data",
            "siteDownMessage": "The licence site is down", "serverTimeOurDuration": "90",
            "rateAppAlertDelay": str(self.args.rating_delay), "ourApp10Link": "api/search", "ourApp10icon": "",
            "ourApp12Link": base + "web/licence", "search1": base, "search2": base + "web/licence",
            "search6": "api/verify-otp", "vahanMobile": "56789", "vahanText": "DL ",
        }
        for flag in MODES.values():
            info[flag] = "false"
        info[MODES[self.args.mode]] = "true"
        for n in range(1, 10):
            info["ourApp%dLink" % n] = base + "web/app%d" % n
            info["ourApp%dicon" % n] = base + "icons/%d.png" % n
        return {"info": info}

    def new_session(self, dlno, mobile=None):
        values = {"session": secrets.token_hex(8), "token": secrets.token_hex(8), "field_no1": secrets.token_hex(4),
                  "field_no2": secrets.token_hex(4), "tf_reg_no1": dlno[:len(dlno) // 2], "tf_reg_no2": dlno[len(dlno) // 2:]}
        self.sessions[values["session"]] = {"dlno": dlno, "token": values["token"], "mobile": mobile, "code": None}
        return values

    def session(self, form):
        state = self.sessions.get(form.get("session"))
        return state if state and state["token"] == form.get("token") else None

    def search(self, form):
        mode = self.args.mode
        if "mobile" in form:
            return self.request_otp(form)
        number = (form.get("dlno") or form.get("v_email_address") or "").strip().upper()
        if number in self.database:
            found = "success" if mode in ("otp", "web") and "getfromdb" not in form else "dbsuccess"
            return dict(self.database[number], msg=found)
        if mode == "otp" and "getfromdb" not in form:
            return dict(self.new_session(number), msg="dbfail")
        return {"msg": "nodata" if mode == "web" and "getfromdb" not in form else "dbfail"}

    def request_otp(self, form):
        state = self.session(form)
        if state is None:
            return {"msg": "Invalid session"}
        del self.sessions[form["session"]]
        values = self.new_session(state["dlno"], form["mobile"])
        code = "%06d" % secrets.randbelow(1000000)
        self.sessions[values["session"]]["code"] = code
        sms = "to=%s from=%s text=%s%s%s" % (form["mobile"], SMS_ADDRESS, SMS1, code, SMS2)
        with open(self.args.outbox, "a") as f:
            f.write(sms + "\n")
        print("SMS " + sms, flush=True)
        return dict(values, msg="otpsent")

    def verify_otp(self, form):
        state = self.session(form)
        if state is None or state["code"] is None or form.get("otp") != state["code"]:
            return {"msg": "Invalid OTP"}
        del self.sessions[form["session"]]
        licence = self.registry.get(state["dlno"])
        if licence is None:
            return {"msg": "Registration does not Exist"}
        self.database[licence["dlno"]] = licence
        return dict(licence, msg="success")

    def store_results(self, form):
        if form.get("storeindb") != "Yes":
            return {"msg": "not stored"}
        results = json.loads(form["results"])
        licence = {k: results[k] for k in LICENCE_KEYS}
        self.database[licence["dlno"]] = licence
        return {"msg": "stored"}

    def details_api(self, form):
        licence = self.registry.get((form.get("dlno") or "").strip().upper())
        return dict(licence, msg="success") if licence else {"msg": "Registration does not Exist"}


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.do_POST()

    def do_POST(self):
        url = urlparse(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = url.query + "&" + self.rfile.read(length).decode()
        form = {k: v[0] for k, v in parse_qs(raw).items()}
        store, path = self.server.store, url.path
        base = "http://%s:%d/" % self.server.server_address[:2]
        with store.lock:
            if path == "/api/config":
                return self.reply(200, json.dumps(store.config(base)).encode())
            handlers = {"/api/search": store.search, "/api/verify-otp": store.verify_otp,
                        "/get-kabaddi-info": store.store_results, "/api/get-my-details": store.details_api}
            if path in handlers:
                return self.reply(200, json.dumps({"details": handlers[path](form)}).encode())
        if path.startswith("/icons/") and path[7:-4].isdigit() and 1 <= int(path[7:-4]) <= len(COLOURS):
            return self.reply(200, png(COLOURS[int(path[7:-4]) - 1]), "image/png")
        if path.startswith("/web/"):
            page = "<html><body><h1>%s</h1><p>A page of the server stand-in.</p></body></html>" % path[5:]
            return self.reply(200, page.encode(), "text/html")
        self.reply(404, b"not found", "text/plain")


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stand-in for the app's server")
    parser.add_argument("--mode", choices=sorted(MODES), default="db", help="the search mode of the config")
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--outbox", default=os.path.join(tempfile.gettempdir(), "dlinfo-sms-outbox.txt"), help="the file the SMS gateway stand-in appends to")
    parser.add_argument("--data", default=os.path.join(here, "licences.json"))
    parser.add_argument("--rating-delay", type=int, default=3000, help="rateAppAlertDelay, in milliseconds")
    parser.add_argument("--interstitial", action="store_true", help="the search button shows the interstitial first")
    parser.add_argument("--rto-codes", action="store_true", help="the search button opens the RTO codes page")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.store = Store(args)
    print("Server stand-in on http://127.0.0.1:%d/ in %s mode" % (args.port, args.mode), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        sys.exit(0)


if __name__ == "__main__":
    main()
