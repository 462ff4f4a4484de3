// Stand-in for the art-style service that arts.utils.ServiceApi talks to (the real one can't be had).
// On 127.0.0.1:8703 (Constant.artServiceUrl). It hands out sessions, lists styles, takes an upload
// (multipart, as ServiceApi sends it), styles the uploaded picture with jimp (a plain transform per
// style, posterized to the "levels" sent) and, on the next poll, reports the submission done (or
// "error" when the upload is no picture it can read). It also serves the pictures it made, under
// /images/generated/, as the service does.
const http = require('http');
const crypto = require('crypto');
const Jimp = require('jimp');

const PORT = Number(process.env.PORT || 8703);
const STYLES = [
  {id: 1, name: 'Negative', filePath: 'negative.png', apply: img => img.invert()},
  {id: 2, name: 'Charcoal', filePath: 'charcoal.png', apply: img => img.greyscale()},
  {id: 3, name: 'Sepia', filePath: 'sepia.png', apply: img => img.sepia()},
];
const submissions = new Map(); // id -> {status, png}
let nextId = 1;

function send(res, code, body, type) {
  const data = Buffer.isBuffer(body) ? body : Buffer.from(JSON.stringify(body));
  res.writeHead(code, {'Content-Type': type || 'application/json', 'Content-Length': data.length});
  res.end(data);
}

// Parts of a multipart/form-data body: {name: {filename, data}}.
function parseMultipart(req, body) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'] || '');
  if (!m) return null;
  const delim = Buffer.from('--' + (m[1] || m[2]));
  const parts = {};
  let pos = body.indexOf(delim);
  while (pos >= 0) {
    const start = pos + delim.length;
    const next = body.indexOf(delim, start);
    if (next < 0) break;
    const part = body.slice(start + 2, next - 2); // drop the CRLF after the delimiter and before the next
    const split = part.indexOf('\r\n\r\n');
    if (split >= 0) {
      const head = part.slice(0, split).toString();
      const name = /name="([^"]*)"/.exec(head);
      const file = /filename="([^"]*)"/.exec(head);
      if (name) parts[name[1]] = {filename: file && file[1], data: part.slice(split + 4)};
    }
    pos = next;
  }
  return parts;
}

async function styled(style, data, levels) {
  const img = style.apply(await Jimp.read(data));
  if (levels > 1) img.posterize(levels);
  return img.getBufferAsync(Jimp.MIME_PNG);
}

function handle(req, res, body) {
  const path = new URL(req.url, 'http://127.0.0.1').pathname;
  if (req.method === 'POST' && path === '/session') {
    return send(res, 200, {data: crypto.randomBytes(8).toString('hex')});
  }
  if (req.method === 'GET' && path === '/styles') {
    return send(res, 200, {data: STYLES.map(s => ({id: s.id, name: s.name, filePath: s.filePath}))});
  }
  if (req.method === 'POST' && path === '/upload') {
    const parts = parseMultipart(req, body);
    const field = n => parts[n] ? parts[n].data.toString() : null;
    const style = STYLES.find(s => String(s.id) === field('styleId'));
    const id = nextId++;
    const sub = {status: 'processing', png: null};
    submissions.set(id, sub);
    styled(style, parts.image.data, Number(field('levels') || 0))
      .then(png => { sub.png = png; sub.status = 'done'; })
      .catch(() => { sub.status = 'error'; });
    return send(res, 200, {data: id});
  }
  let m = /^\/submissions\/(\d+)$/.exec(path);
  if (req.method === 'GET' && m) {
    const sub = submissions.get(Number(m[1]));
    const done = sub.status === 'done';
    return send(res, 200, {data: {status: sub.status, imageId: done ? Number(m[1]) : null,
      filepath: done ? m[1] + '.png' : null}});
  }
  m = /^\/images\/generated\/(\d+)\.png$/.exec(path);
  if (req.method === 'GET' && m && submissions.has(Number(m[1])) && submissions.get(Number(m[1])).png) {
    return send(res, 200, submissions.get(Number(m[1])).png, 'image/png');
  }
  res.writeHead(404);
  res.end();
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    console.log(req.method, req.url);
    handle(req, res, Buffer.concat(chunks));
  });
}).listen(PORT, '127.0.0.1', () => console.log('art service stand-in on 127.0.0.1:' + PORT));
