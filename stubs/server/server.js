// Stands in for the app's servers (the *.example hosts): an HTTP proxy target answering from its own state and data.json.
'use strict';
const http = require('http'), zlib = require('zlib'), fs = require('fs');
const D = JSON.parse(fs.readFileSync(__dirname + '/data.json', 'utf8'));
const PER = 5, DAY = 864e5, BASE = Date.parse(D.date), IMG = 'http://content.example/img/';
const CASES = ['dwbj', 'gyqx', 'jdqx', 'khqj', 'wqgk', 'zhyw'];
const date = (t) => new Date(t).toISOString().slice(0, 10);

// Sample items: ids in file order, dates going back from D.date, image URLs served below.
const lists = {}, byId = {};
let seq = 0;
for (const [channel, titles] of Object.entries(D.lists)) {
  lists[channel] = titles.map((line, i) => {
    const [title, content] = line.split('|'), id = ++seq, img = (s) => IMG + id + s + '.png';
    return byId[id] = { id, title, time: date(BASE - i * 2 * DAY), img: img(''), pc1: img('p'), img1: img('a'), img2: img('b'),
      img3: img('c'), content: content || title + D.blurb };
  });
}
const users = {}, codes = {}, feedback = [];

const ok = (data, msg) => ({ code: 200, msg, data });
const fail = (msg, data) => ({ code: 400, msg, data });
const page = (html) => `<html><head><meta charset="utf-8"></head><body>${html}</body></html>`;

const routes = {
  'config/index.php/Admin/interface/get': (f) => {
    const a = D.apps[f.appid];
    return a ? ok({ manage_app_url1: a.url1, manage_app_url2: a.url2, manage_app_share: a.share, manage_app_state: a.state })
      : fail('未知的应用');
  },
  'content.example/api/about': () => page(D.about),
  'content.example/api/list': (f) => {
    const list = lists[f.channel], p = Math.max(1, parseInt(f.page, 10) || 1);
    return list ? ok(list.slice((p - 1) * PER, p * PER)) : fail('没有这个栏目');
  },
  'content.example/api/cases': () => ok(Object.fromEntries(CASES.map((c) => [c, lists[c]]))),
  'content.example/api/content': (f) => {
    const it = byId[f.id];
    return it ? ok(page(`<h3>${it.title}</h3><p>${it.time}</p><img src="${it.img}" width="100%"><p>${it.content}</p>`))
      : fail('内容不存在');
  },
  'content.example/api/equipment': () => ok(D.equipment.map(([title, text]) => ({ title, article: page(`<h3>${title}</h3><p>${text}</p>`) })), '获取成功'),
  'content.example/api/topics': () => ok(D.topics.map((title, i) => ({ title, cover_plan: IMG + 't' + i + '.png',
    updated_at: Math.floor((BASE - i * DAY) / 1000) }))),
  'content.example/api/user/code': (f) => {
    const known = !!users[f.phone];
    if (!f.phone) return ok('false', '请填写手机号');
    if (f.forget === 'true' && !known) return ok('false', '该手机号尚未注册');
    if (f.forget !== 'true' && known) return ok('false', '该手机号已注册');
    codes[f.phone] = String(Math.floor(100000 + Math.random() * 900000));
    console.log(`code for ${f.phone}: ${codes[f.phone]}`);
    return ok('true', '验证码已发送');
  },
  'content.example/api/user/register': (f) => {
    if (users[f.phone]) return ok('false', '该手机号已注册');
    if (!f.code || codes[f.phone] !== f.code) return ok('false', '验证码错误');
    delete codes[f.phone];
    users[f.phone] = { password: f.password, name: '用户' + f.phone.slice(-4) };
    return ok('true', '注册成功');
  },
  'content.example/api/user/reset': (f) => {
    if (!users[f.phone]) return ok(false, '该手机号尚未注册');
    if (!f.code || codes[f.phone] !== f.code) return ok(false, '验证码错误');
    delete codes[f.phone];
    users[f.phone].password = f.password;
    return ok(true, '密码已重置');
  },
  'content.example/api/user/login': (f) => {
    const u = users[f.phone];
    return u && u.password === f.password ? ok({ name: u.name }, '登录成功') : fail('手机号或密码错误');
  },
  'content.example/api/feedback': (f) => {
    if (!f.content) return fail('请填写反馈内容');
    feedback.push({ content: f.content, phone: f.phone || '' });
    console.log(`feedback from ${f.phone || '-'}: ${f.content}`);
    return ok(undefined, '感谢您的反馈');
  },
};

// A small PNG: a colour band from the file name over a light ground.
const CRC = Array.from({ length: 256 }, (_, n) => { for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1; return n >>> 0; });
const crc = (b) => { let c = ~0; for (const x of b) c = CRC[(c ^ x) & 255] ^ (c >>> 8); return (~c) >>> 0; };
function chunk(type, data) {
  const len = Buffer.alloc(4), sum = Buffer.alloc(4), body = Buffer.concat([Buffer.from(type), data]);
  len.writeUInt32BE(data.length); sum.writeUInt32BE(crc(body));
  return Buffer.concat([len, body, sum]);
}
function png(name) {
  const W = 120, H = 80, h = [...name].reduce((a, c) => (a * 31 + c.charCodeAt(0)) >>> 0, 7);
  const col = [60 + (h & 127), 100 + ((h >> 7) & 127), 120 + ((h >> 14) & 127)];
  const raw = Buffer.alloc((W * 3 + 1) * H);
  for (let y = 0; y < H; y++) for (let x = 0; x < W; x++) {
    const o = y * (W * 3 + 1) + 1 + x * 3, band = Math.abs(y - H / 2) < H / 4 + (x % 24 < 12 ? 4 : 0);
    for (let c = 0; c < 3; c++) raw[o + c] = band ? col[c] : 235;
  }
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(W, 0); ihdr.writeUInt32BE(H, 4); ihdr[8] = 8; ihdr[9] = 2;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

function parse(req, body) {
  if (/json/.test(req.headers['content-type'] || '')) { try { return JSON.parse(body || '{}'); } catch (e) { return {}; } }
  return Object.fromEntries(new URLSearchParams(body));
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://' + (req.headers.host || 'localhost'));
    const key = url.host.replace(/^config-(one|two)\.example$/, 'config') + url.pathname, f = parse(req, Buffer.concat(chunks).toString());
    let type = 'application/json; charset=utf-8', out;
    const fn = url.host === 'cloud.example' && url.pathname.match(/^\/functions\/([^/]+)$/);
    if (fn && D.functions[fn[1]]) out = JSON.stringify(ok(D.functions[fn[1]]));
    else if (url.host === 'content.example' && /^\/img\/[\w-]+\.png$/.test(url.pathname)) { type = 'image/png'; out = png(url.pathname); }
    else if (routes[key]) {
      const r = routes[key](f);
      if (typeof r === 'string') { type = 'text/html; charset=utf-8'; out = r; } else out = JSON.stringify(r);
    }
    console.log(`${req.method} ${url.host}${url.pathname} ${out === undefined ? 404 : 200}`);
    if (out === undefined) { res.writeHead(404, { 'Content-Type': 'text/plain' }); res.end('not found'); return; }
    res.writeHead(200, { 'Content-Type': type });
    res.end(out);
  });
}).listen(+process.argv[2] || 8080, '127.0.0.1', function () { console.log(`stub server on 127.0.0.1:${this.address().port}`); });
