// Stand-in for the maker's debug server that cls_Debug reports to (https://www.debug-server.example).
// Not part of the app. Node built-in modules only.
//
// usage: node debug-server.js <key.pem> <cert.pem> <upload dir> [wanted] [port]
//   wanted: comma list of device ids or farm names (betrieb) that are asked to upload their databases
//   port:   default 443
//
// POST /android/debug/debug.php   JSON {betrieb, helferid, deviceid}
//   -> {"action":"upload_db"} for a wanted device or farm, {"action":"none"} for the rest
// POST /android/debug/upload.php  multipart/form-data with fields betrieb, deviceid and file (with filename)
//   -> the file is stored byte for byte as <upload dir>/<betrieb>/<deviceid>/<filename>
// Every request gets one line on stdout.

const https = require('https');
const fs = require('fs');
const path = require('path');

const [keyFile, certFile, uploadDir, wantedList = '', port = '443'] = process.argv.slice(2);
const wanted = wantedList.split(',').map(s => s.trim()).filter(s => s !== '');

function log(line) {
    console.log(new Date().toISOString() + ' ' + line);
}

// Splits a multipart body (Buffer) into {name, filename, data} parts.
function parseMultipart(body, boundary) {
    const parts = [];
    const delim = Buffer.from('--' + boundary);
    let pos = body.indexOf(delim);
    while (pos >= 0) {
        let start = pos + delim.length;
        if (body.slice(start, start + 2).toString() === '--') break;
        start += 2; // CRLF after the delimiter
        const next = body.indexOf(delim, start);
        if (next < 0) break;
        const headEnd = body.indexOf('\r\n\r\n', start);
        if (headEnd < 0 || headEnd > next) break;
        const head = body.slice(start, headEnd).toString('utf8');
        const name = /name="([^"]*)"/i.exec(head);
        const filename = /filename="([^"]*)"/i.exec(head);
        parts.push({
            name: name ? name[1] : '',
            filename: filename ? filename[1] : null,
            data: body.slice(headEnd + 4, next - 2) // CRLF before the next delimiter
        });
        pos = next;
    }
    return parts;
}

function send(res, status, type, text) {
    res.writeHead(status, {'Content-Type': type});
    res.end(text);
}

function report(req, res, body) {
    let o = {};
    try { o = JSON.parse(body.toString('utf8')); } catch (e) { }
    const upload = wanted.includes(String(o.deviceid)) || wanted.includes(String(o.betrieb));
    const action = upload ? 'upload_db' : 'none';
    log('report betrieb=' + o.betrieb + ' helferid=' + o.helferid + ' deviceid=' + o.deviceid + ' -> ' + action);
    send(res, 200, 'application/json', JSON.stringify({action: action}));
}

function upload(req, res, body) {
    const m = /boundary=(?:"([^"]+)"|([^;]+))/i.exec(req.headers['content-type'] || '');
    if (!m) {
        log('upload without multipart boundary -> 400');
        return send(res, 400, 'text/plain', 'no multipart');
    }
    const fields = {};
    let file = null;
    for (const p of parseMultipart(body, (m[1] || m[2]).trim())) {
        if (p.filename !== null && p.name === 'file') file = p;
        else fields[p.name] = p.data.toString('utf8');
    }
    if (!file) {
        log('upload betrieb=' + fields.betrieb + ' deviceid=' + fields.deviceid + ' without file -> 400');
        return send(res, 400, 'text/plain', 'no file');
    }
    const dir = path.join(uploadDir, path.basename(String(fields.betrieb)), path.basename(String(fields.deviceid)));
    const target = path.join(dir, path.basename(file.filename));
    fs.mkdirSync(dir, {recursive: true});
    // written under another name first, so the file appears only once complete
    fs.writeFileSync(target + '.part', file.data);
    fs.renameSync(target + '.part', target);
    log('upload betrieb=' + fields.betrieb + ' deviceid=' + fields.deviceid + ' file=' + file.filename +
        ' (' + file.data.length + ' bytes) -> ' + target);
    send(res, 200, 'text/plain', 'OK');
}

const server = https.createServer({key: fs.readFileSync(keyFile), cert: fs.readFileSync(certFile)}, (req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const body = Buffer.concat(chunks);
        const url = req.url.split('?')[0];
        if (req.method === 'POST' && url === '/android/debug/debug.php') return report(req, res, body);
        if (req.method === 'POST' && url === '/android/debug/upload.php') return upload(req, res, body);
        log(req.method + ' ' + req.url + ' -> 404');
        send(res, 404, 'text/plain', 'not found');
    });
});

server.listen(Number(port), '127.0.0.1', () => {
    log('debug server stand-in on https://127.0.0.1:' + port + ', uploads to ' + uploadDir +
        ', wanted for upload: ' + (wanted.join(',') || '(none)'));
});
