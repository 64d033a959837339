function load(el, url) {
  return fetch(url).then(function (r) { return r.text(); }).then(function (t) {
    el.innerHTML = t;
    init(el);
  });
}
function init(root) {
  root.querySelectorAll('[data-url]').forEach(function (el) {
    if (el.dataset.loaded) return;
    el.dataset.loaded = '1';
    load(el, el.dataset.url);
    if (el.dataset.poll) setInterval(function () { load(el, el.dataset.url); }, +el.dataset.poll);
  });
}
function target(el) {
  return el.dataset.target ? document.querySelector(el.dataset.target) : el.closest('.section');
}
document.addEventListener('click', function (e) {
  var a = e.target.closest('a.ajax');
  if (!a) return;
  var t = target(a);
  if (!t) return;
  e.preventDefault();
  load(t, a.getAttribute('href'));
});
document.addEventListener('submit', function (e) {
  var f = e.target, t = target(f);
  if (!t) return;
  e.preventDefault();
  var data = new URLSearchParams(new FormData(f));
  var url = f.getAttribute('action') || location.pathname;
  var opts = {};
  if ((f.getAttribute('method') || 'get').toLowerCase() === 'post') {
    opts = { method: 'POST', body: data, headers: { 'Content-Type': 'application/x-www-form-urlencoded' } };
  } else {
    url += (url.indexOf('?') < 0 ? '?' : '&') + data;
  }
  fetch(url, opts).then(function (r) { return r.text(); }).then(function (txt) {
    t.innerHTML = txt;
    init(t);
  });
});
document.addEventListener('DOMContentLoaded', function () { init(document); });
init(document);
