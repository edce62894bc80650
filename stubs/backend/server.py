#!/usr/bin/env python3
"""Stand-in for the app's results backend (the server behind data.remote.services.WebService).

The real server can't be had, so this small one answers every call WebService declares, computing each
answer from the request and from a plain JSON data file (data.json beside it: the flavour's lotteries and
raffle, their configs, a few made-up draws, next jackpots, ticket links, draw days and the hello flags).
Python 3 standard library only; it listens on 127.0.0.1 only.

    python3 stubs/backend/server.py [--port N] [--data FILE]

The default port is the one of the app's base_url (src/main/res/values/strings.xml). Another data file
lets a run or a test set, say, "disable": 1 or "canContinue": 0.

Calls (JSON answers, dates as yyyy-MM-dd'T'HH:mm:ss, local time):
  GET  /hello?lotteries=379,578&timestamp=<date or null>&...   hello: results newer than timestamp
  GET  /config?lotteries=379,578                                the configs of those lotteries
  GET  /results?ids=101001,101002                               those results (unknown ids: nothing)
  GET  /ticket?url=<scanned QR text>                            the draws and prizes of a ticket
  POST /notifications  token, type, lotteryId, value, active    subscription toggle, kept in memory
The scanned QR text is a URL: https://ticket.example.invalid/check?lottery=379&draws=2&b1=5,12,23,34,45&b3=3,7
(bN = the numbers played from ball set N, a digit game's number as its digits, e.g. b1=1234567; draws = how many
of the latest draws the ticket plays, default 1).
"""
import argparse
import datetime
import json
import os
import re
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATE = "%Y-%m-%dT%H:%M:%S"
DAYS = ["Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"]
LOCAL_GROUP = 31
TOTAL_GROUP = 1


def default_port():
    strings = os.path.join(HERE, "..", "..", "src", "main", "res", "values", "strings.xml")
    with open(strings, encoding="utf-8") as f:
        return int(re.search(r'name="base_url"[^>]*>\s*https?://[^:/]+:(\d+)', f.read()).group(1))


def parse_date(text):
    return datetime.datetime.strptime(text, DATE)


def ids_of(text):
    return [int(i) for i in (text or "").split(",") if i.strip().lstrip("-").isdigit()]


class Backend:
    def __init__(self, data):
        self.data = data
        self.lotteries = {lot["id"]: lot for lot in data["lotteries"]}
        self.subscriptions = {}
        self.lock = threading.Lock()

    # hello

    def hello(self, query):
        since = query.get("timestamp", "null")
        since = None if since in ("", "null") else parse_date(since)
        now = datetime.datetime.now()
        flags = self.data["hello"]
        lotteries = []
        for lottery_id in ids_of(query.get("lotteries")):
            lot = self.lotteries.get(lottery_id)
            if lot is None:
                continue
            lotteries.append({
                "id": lot["id"],
                "drawCountdown": self.draw_countdown(lot, now),
                "results": [self.result(lot, d) for d in lot["draws"]
                            if since is None or parse_date(d["lastUpdated"]) > since],
                "nextJackpots": lot["nextJackpots"],
                "ticket": lot.get("ticket"),
            })
        resynchronize = dict(flags["resynchronize"])
        resynchronize["configuration"] = resynchronize["configuration"] or since is None
        return {
            "ticketScanner": flags["ticketScanner"],
            "timestamp": now.strftime(DATE),
            "general": flags["general"],
            "lotteries": lotteries,
            "game": flags.get("game"),
            "message": flags.get("message"),
            "update": flags["update"],
            "resynchronize": resynchronize,
            "ads": flags["ads"],
        }

    @staticmethod
    def draw_countdown(lot, now):
        hour, minute = (int(x) for x in lot["drawTime"].split(":"))
        for ahead in range(8):
            draw = (now + datetime.timedelta(days=ahead)).replace(hour=hour, minute=minute, second=0, microsecond=0)
            if DAYS[draw.weekday()] in lot["drawDays"] and draw > now:
                return int((draw - now).total_seconds())
        return 0

    # config and results

    def config(self, query):
        answer = []
        for lottery_id in ids_of(query.get("lotteries")):
            lot = self.lotteries.get(lottery_id)
            if lot is None:
                continue
            revisions = json.loads(json.dumps(lot["config"]["revisions"]))
            for revision in revisions:
                for group in revision["groups"]:
                    for prize in group["prizes"]:
                        prize.pop("match", None)
            answer.append({"id": lot["id"], "lotteryName": lot["name"],
                           "resultsMaxAgeDays": lot["config"]["resultsMaxAgeDays"], "revisions": revisions})
        return answer

    def results(self, query):
        wanted = set(ids_of(query.get("ids")))
        return [self.result(lot, d) for lot in self.data["lotteries"] for d in lot["draws"] if d["id"] in wanted]

    @staticmethod
    def result(lot, draw):
        balls = draw.get("balls", {}).items()
        if lot["digits"]:
            # a digit game's drawn number is one non-integer ball
            non_int = [{"id": int(set_id), "value": "".join(map(str, digits)), "drawn": 1} for set_id, digits in balls]
            balls = []
        else:
            non_int = [{"id": 1, "value": c, "drawn": i + 1} for i, c in enumerate(draw.get("codes", []))]
        prizes = []
        for group, winners in ((TOTAL_GROUP, "winners"), (LOCAL_GROUP, "local")):
            for p in draw["prizes"]:
                prizes.append({"id": p["id"], "groupId": group, "winners": p[winners], "amount": p["amount"],
                               "totalAmount": p["amount"] * p[winners],
                               "rollover": 1 if p["winners"] == 0 and p["id"] == 1 else 0, "rolldown": 0})
        return {
            "id": draw["id"], "active": True, "resultDate": draw["date"], "revisionId": draw["revisionId"],
            "drawNumber": draw["drawNumber"], "ballSetId": draw.get("ballSetId"), "machineId": draw.get("machineId"),
            "lastUpdated": draw["lastUpdated"],
            "ballsInt": [{"id": int(set_id), "value": v, "drawn": i + 1} for set_id, values in balls for i, v in enumerate(values)],
            "ballsNonInt": non_int,
            "prizes": prizes,
            "information": [{"id": int(k), "value": v} for k, v in draw.get("information", {}).items()],
            "jackpots": [{"groupId": TOTAL_GROUP, "prizeId": 1, "jackpot": draw["jackpot"]}] if "jackpot" in draw else [],
        }

    # ticket check

    def check_ticket(self, query):
        ticket = {k: v[0] for k, v in parse_qs(urlparse(query.get("url", "")).query).items()}
        lot = self.lotteries.get(int(ticket["lottery"])) if ticket.get("lottery", "").isdigit() else None
        if lot is None or lot["raffle"]:
            return {"lotteryId": -1, "draws": []}
        revision = lot["config"]["revisions"][-1]
        played = {b["id"]: [int(c) for c in ticket.get("b%d" % b["id"], "") if c.isdigit()] if lot["digits"]
                  else ids_of(ticket.get("b%d" % b["id"])) for b in revision["balls"]}
        prize_types = next(g["prizes"] for g in revision["groups"] if g["id"] == TOTAL_GROUP)
        latest = sorted(lot["draws"], key=lambda d: d["date"], reverse=True)[:max(1, int(ticket.get("draws", "1")))]
        draws = []
        for draw in latest:
            balls, match = [], []
            for set_id, numbers in played.items():
                drawn = draw["balls"].get(str(set_id), [])
                if lot["digits"]:
                    # digit games win on the matching digits counted from the right
                    count = 0
                    while count < min(len(numbers), len(drawn)) and numbers[-1 - count] == drawn[-1 - count]:
                        count += 1
                    hits = [i >= len(numbers) - count for i in range(len(numbers))]
                else:
                    hits = [n in drawn for n in numbers]
                    count = sum(hits)
                match.append(count)
                balls += [{"id": set_id, "value": str(n), "matched": h} for n, h in zip(numbers, hits)]
            prize_type = next((p for p in prize_types if p.get("match") == match), None)
            won = next((p for p in draw["prizes"] if prize_type and p["id"] == prize_type["id"]), None)
            amount = (won["amount"] or (draw.get("jackpot", 0) if won["id"] == 1 else 0)) if won else 0
            draws.append({
                "resultId": draw["id"], "resultDate": draw["date"],
                "name": "%s %s" % (lot["name"], draw["date"][:10]),
                "prize": "%s: %s %s" % (prize_type["prizeName"], amount, prize_type["currency"]) if prize_type else "-",
                "won": amount > 0,
                "balls": balls,
            })
        return {"lotteryId": lot["id"], "draws": draws}

    # notification subscriptions

    def toggle_notification(self, form):
        key = (form.get("token", ""), form.get("type", ""), form.get("lotteryId", "0"))
        state = {"type": key[1], "lotteryId": int(key[2]), "value": form.get("value", ""),
                 "active": form.get("active", "false") == "true"}
        with self.lock:
            self.subscriptions[key] = state
        return state


class Handler(BaseHTTPRequestHandler):
    backend = None

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        calls = {"/hello": self.backend.hello, "/config": self.backend.config,
                 "/results": self.backend.results, "/ticket": self.backend.check_ticket}
        self.answer(calls.get(url.path), query)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        self.answer(self.backend.toggle_notification if urlparse(self.path).path == "/notifications" else None, form)

    def answer(self, call, arguments):
        if call is None:
            self.send_error(404)
            return
        body = json.dumps(call(arguments)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the lottery results backend.")
    parser.add_argument("--port", type=int, default=None)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.backend = Backend(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port or default_port()), Handler)
    print("results backend stand-in on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
