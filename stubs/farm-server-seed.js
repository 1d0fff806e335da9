// Stand-in for the farm's CouchDB server, part 2: the seed. Run by farm-server.sh once the
// pouchdb-server (in memory, 127.0.0.1:5984) is started. Makes a server admin (admin/admin, so the
// server is no "admin party"), the databases "demo" (demo farm, no login) and "betrieb-hof" (farm
// "hof": user betrieb-hof-Handheld, password betrieb-hof-Handheld-geheim), in each the views
// _design/<name>/_view/by_id the app reads, and the farm's helpers, activities, rates, locations and
// the stg-android version. It holds NO device record and refuses one (403): the licence stays refused.
const S = 'http://127.0.0.1:5984';
const ADMIN = 'Basic ' + Buffer.from('admin:admin').toString('base64');

async function req(method, path, body, auth = ADMIN) {
	const r = await fetch(S + path, { method, headers: { 'Content-Type': 'application/json', Authorization: auth }, body: JSON.stringify(body) });
	if (!r.ok) throw new Error(method + ' ' + path + ': ' + r.status + ' ' + await r.text());
	return r.json();
}

// view name -> typ of its documents
const VIEWS = { helfer: 'helfer', taetigkeiten: 'taetigkeit', saetze: 'satz', standorte: 'standort', versionen: 'version', devices: 'device', helferinfos: 'helferinfo', statistiken: 'statistik' };
const M = { modified_by: 'seed', modified_date: '2017-05-02T08:00:00', version: '1.0.0.0' };
const helfer = (nr, id, vorname, nachname, leiter) => ({ _id: 'helfer-' + id, typ: 'helfer', helfernr: nr, helferid: id, hzid: 100 + nr, vorname, nachname, bildurl: '', teamleiter_flag: leiter, ...M });
const taetigkeit = (id, bezeichnung) => ({ _id: 'taetigkeit-' + id, typ: 'taetigkeit', taetigkeitnr: id, taetigkeitid: id, bezeichnung, ...M });
const satz = (id, bezeichnung) => ({ _id: 'satz-' + id, typ: 'satz', satznr: id, satzid: id, bezeichnung, ...M });
const DOCS = [
	...Object.entries(VIEWS).map(([name, typ]) => ({ _id: '_design/' + name, views: { by_id: { map: "function (doc) { if (doc.typ === '" + typ + "') emit(doc._id, doc); }" } } })),
	// the stand-in refuses every device record (a licence claim's PUT gets 403)
	{ _id: '_design/nodevice', validate_doc_update: "function (doc) { if (doc.typ === 'device') throw({ forbidden: 'no device records here' }); }" },
	// HelferID 0 is the placeholder that a team books through (the lists leave it out)
	helfer(0, 0, '', 'Team', 0),
	helfer(1, 11766, 'Anna', 'Berger', 1), helfer(2, 11767, 'Jan', 'Kowalski', 0),
	helfer(3, 11768, 'Maria', 'Popescu', 0), helfer(4, 11769, 'Tomasz', 'Nowak', 0),
	taetigkeit(1, 'Ernte'), taetigkeit(2, 'Pflanzen'), taetigkeit(3, 'Sortieren'),
	satz(1, 'Stundenlohn'), satz(2, 'Akkord'), satz(3, 'Aushilfe'),
	{ _id: 'standort-1', typ: 'standort', standorttyp: 'zeitbuchung', name: 'Feld Nord', latitude: 52.5201, longitude: 13.4049, radius: 80, satzid: 1, taetigkeitid: 1, helferid: [11766, 11767], arbeitsbeginnmanuell: 0, ...M },
	{ _id: 'standort-2', typ: 'standort', standorttyp: 'zeitbuchung', name: 'Packhalle', latitude: 52.5102, longitude: 13.3901, radius: 150, satzid: 2, taetigkeitid: 3, helferid: [11768], arbeitsbeginnmanuell: 1, ...M },
	{ _id: 'version-stg-android', typ: 'version', dok_app_typ: 'stg-android', dok_app_version: '2.16.0.37', url: '', beschreibung: 'aktuelle Version', ...M }
];

(async () => {
	for (let n = 0; ; n++) {	// wait for the server
		try { await fetch(S + '/'); break; } catch (e) { if (n > 100) throw e; await new Promise(r => setTimeout(r, 200)); }
	}
	await req('PUT', '/_config/admins/admin', 'admin', '');
	for (const db of ['demo', 'betrieb-hof']) {
		await req('PUT', '/' + db);
		for (const r of await req('POST', '/' + db + '/_bulk_docs', { docs: DOCS }))
			if (!r.ok) throw new Error(db + ' ' + JSON.stringify(r));
	}
	const user = 'betrieb-hof-Handheld';
	await req('PUT', '/_users/org.couchdb.user:' + user, { name: user, password: user + '-geheim', roles: [], type: 'user' });
	await req('PUT', '/betrieb-hof/_security', { admins: { names: [], roles: [] }, members: { names: [user], roles: [] } });
	console.log('farm-server: seeded demo and betrieb-hof on ' + S);
})().catch(e => { console.error('farm-server seed: ' + e.message); process.exit(1); });
