// Browser side of the nyssr web socket protocol (CWebSocketConnection): text frames of JSON with "cmd".
(function () {
  "use strict";
  var WS_PORT = 8087;
  var ws;
  var byId = function (id) { return document.getElementById(id); };

  function send(obj) {
    if (ws && ws.readyState === WebSocket.OPEN) ws.send(JSON.stringify(obj));
  }

  // Passwords travel as the session manager stores them: Base64 of SHA-384 of the UTF-8 text.
  function hashPassword(text) {
    return crypto.subtle.digest("SHA-384", new TextEncoder().encode(text)).then(function (buf) {
      return btoa(String.fromCharCode.apply(null, new Uint8Array(buf)));
    });
  }

  function valueOf(el) {
    if (!el) return Promise.resolve("");
    if (el.type === "password") return hashPassword(el.value);
    if (el.type === "checkbox" || el.type === "radio") return Promise.resolve(String(el.checked));
    if (el.multiple) return Promise.resolve(Array.from(el.selectedOptions).map(function (o) { return o.value; }));
    return Promise.resolve(el.value !== undefined ? el.value : el.textContent);
  }

  function onClick(el, handler) {
    if (!el) return;
    el.addEventListener("click", function (ev) { ev.preventDefault(); handler(ev); });
  }

  function styleSheet(id, content) {
    var old = byId(id);
    if (old) old.remove();
    var st = document.createElement("style");
    st.id = id;
    st.textContent = content;
    document.head.appendChild(st);
    return st;
  }

  var commands = {
    setInnerHtml: function (m) { var el = byId(m.id); if (el) el.innerHTML = m.html || ""; },
    insertStyleRules: function (m) {
      var sheet = (byId("nyssr_rules") || styleSheet("nyssr_rules", "")).sheet;
      (m.css || []).forEach(function (r) { sheet.insertRule(r, sheet.cssRules.length); });
    },
    addStyleSheet: function (m) { styleSheet(m.id, m.content); },
    removeStyleSheet: function (m) { var el = byId(m.id); if (el) el.remove(); },
    listenOnClick1: function (m) {
      onClick(byId(m.id), function () {
        var ids = m.widgetIds || [];
        Promise.all(ids.map(function (w) { return valueOf(byId(w)); })).then(function (vals) {
          var values = {};
          ids.forEach(function (w, i) { values[w] = vals[i]; });
          send({ cmd: "onClick", id: m.id, values: values });
        });
      });
    },
    listenOnClick2: function (m) {
      (m.ids || []).forEach(function (id) {
        var el = byId(id);
        onClick(el, function () { send({ cmd: el.tagName === "A" ? "linkClick" : "onClick2", id: id, how: "left" }); });
      });
    },
    addTableRowEventListener: function (m) {
      onClick(byId(m.id), function (ev) {
        var row = ev.target.closest("tr");
        if (!row || row.parentElement.tagName === "THEAD") return;
        var data = Array.from(row.cells).map(function (c) { return c.textContent.trim(); });
        send({ cmd: "onClickTableRow", id: m.id, data: data });
      });
    },
    openNewTab: function (m) {
      var url = new URL(m.sameUrl === false && m.url ? m.url : location.pathname, location.href);
      var p = m.parameters || {};
      Object.keys(p).forEach(function (k) { url.searchParams.set(k, p[k]); });
      window.open(url.toString(), "_blank");
    },
    addElementClasses: function (m) {
      document.querySelectorAll(m.selector).forEach(function (e) { e.classList.add.apply(e.classList, m.classes || []); });
    },
    removeElementClasses: function (m) {
      document.querySelectorAll(m.selector).forEach(function (e) { e.classList.remove.apply(e.classList, m.classes || []); });
    },
    showModal: function (m) { UIkit.modal(byId(m.id)).show(); },
    showModal2: function (m) { UIkit.modal.dialog(m.html); },
    alert: function (m) { window.alert(m.message); },
    uikitAlert: function (m) { UIkit.modal.alert(m.message, m.options || {}); },
    setStylesForElements: function (m) {
      var s = m.styles || {};
      document.querySelectorAll(m.selector).forEach(function (e) {
        Object.keys(s).forEach(function (k) { e.style.setProperty(k, s[k]); });
      });
    },
    setValue: function (m) { var el = byId(m.id); if (el) el.value = m.value || ""; },
    removeElement: function (m) {
      var el = byId(m.id);
      if (el) el.remove();
      // a modal removed while open leaves the page locked
      if (!document.querySelector(".uk-modal.uk-open")) document.documentElement.classList.remove("uk-modal-page");
    },
    setImage: function (m) { var el = byId(m.id); if (el) el.src = m.src; },
    addScript: function (m) {
      var old = byId(m.id);
      if (old) old.remove();
      var sc = document.createElement("script");
      sc.id = m.id;
      if (m.src) {
        if (m.onLoad) sc.onload = function () { window[m.onLoad](); };
        sc.src = m.src;
      } else {
        sc.textContent = m.content || "";
      }
      document.head.appendChild(sc);
    },
    removeScript: function (m) { var el = byId(m.id); if (el) el.remove(); },
    setFocus: function (m) { var el = byId(m.id); if (el) el.focus(); }
  };

  function status(text) { var el = byId("nyssr_status"); if (el) el.textContent = text; }

  function connect() {
    var q = new URLSearchParams(location.search);
    ws = new WebSocket("ws://" + (location.hostname || "localhost") + ":" + WS_PORT + "/");
    ws.onopen = function () {
      status("connected");
      send({ cmd: "info", sessionToken: q.get("sessionToken") || "", applicationId: q.get("applicationId") || "" });
    };
    ws.onmessage = function (ev) {
      var m = JSON.parse(ev.data);
      var f = commands[m.cmd];
      if (f) f(m); else console.log("unknown command", m.cmd);
    };
    ws.onclose = function () { status("disconnected"); };
  }

  // scripts that dialogs add may send their own messages (forwarded to the owner of their "id")
  window.nyssr = { send: send };
  document.addEventListener("DOMContentLoaded", connect);
})();
