/* Shared by the local pages: decoding the data Java passes in, sendmessage:// links, plain lists. */

/** Base64 (UTF-8) of a JSON text -> object. Raw JSON text is taken as it is; single-quoted
 *  pseudo JSON (the comment page's failure object) is read leniently. */
function b64json(s) {
	var t = /^\s*[\{\[]/.test(s) ? s : decodeURIComponent(escape(atob(s)));
	try {
		return JSON.parse(t);
	} catch (e) {
		return JSON.parse(t.replace(/'/g, '"'));
	}
}

/** Object -> Base64 of its UTF-8 JSON text (what the Java side decodes into a book). */
function b64(obj) {
	return btoa(unescape(encodeURIComponent(JSON.stringify(obj))));
}

function esc(s) {
	return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) {
		return { '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' }[c];
	});
}

/** sendmessage://verb@a@b... (tokens must hold no '@'; names go through encodeURIComponent). */
function msg(verb) {
	var url = 'sendmessage://' + verb;
	for (var i = 1; i < arguments.length; i++) url += '@' + arguments[i];
	return url;
}

function go(url) {
	location.href = url;
}

function link(href, text) {
	return '<a href="' + esc(href) + '">' + esc(text) + '</a>';
}

function root() {
	return document.getElementById('main');
}

function show(html) {
	root().innerHTML = html;
}

function add(html) {
	root().insertAdjacentHTML('beforeend', html);
}

/** Shown when there is no network or no data. */
function loaderrhtmlWithMess(m) {
	show('<p class="err">' + esc(m) + '</p>');
}

/** The server's content object, or null after showing its error message. */
function content(d) {
	if (d == null || (d.code != null && d.code < 0) || d.content == null) {
		loaderrhtmlWithMess(d && d.info ? d.info : '数据加载失败');
		return null;
	}
	return d.content;
}

function bookList(books) {
	var h = '<ul class="books">';
	for (var i = 0; books && i < books.length; i++) {
		var b = books[i];
		h += '<li>' + link(msg('ajaxbookinfo', b64(b)), b.bookname) + ' <small>' + esc(b.author)
			+ (b.broadcaster ? ' / ' + esc(b.broadcaster) : '') + (b.finished == 0 ? ' 连载' : ' 完结')
			+ '</small></li>';
	}
	return h + '</ul>';
}

/** Items linking to verb@<id>@<name>, each followed by its own books if it has any. */
function namedList(items, verb, idKey, nameKey) {
	var h = '<ul class="named">';
	for (var i = 0; items && i < items.length; i++) {
		var o = items[i];
		h += '<li>' + link(msg(verb, o[idKey], encodeURIComponent(o[nameKey])), o[nameKey])
			+ (o.summary ? ' <small>' + esc(o.summary) + '</small>' : '')
			+ (o.booklist ? bookList(o.booklist) : '') + '</li>';
	}
	return h + '</ul>';
}

/** Stops paging: drops the "more" link (Java calls it when a further page fails). */
function removehtml() {
	var m = document.getElementById('more');
	if (m) m.parentNode.removeChild(m);
}

/** A "more" link for the next page when the data says there is one; the old link goes first. */
function moreLink(c, url) {
	removehtml();
	if (c.hasNextPage == 1) add('<p id="more">' + link(url, '加载更多') + '</p>');
}
