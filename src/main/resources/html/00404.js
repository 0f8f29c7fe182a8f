// Edit preferences (00404): a caret opens or closes a node; a click on a node or a key selects it
// and sends its id to the dialog. The current item and its parents are opened again after a redraw.
(function () {
  var current = {CURRENTNODEID};
  var tree = document.getElementById("id_00404_tree");
  if (!tree) return;
  function select(el) {
    tree.querySelectorAll(".cl_00404_selected").forEach(function (e) { e.classList.remove("cl_00404_selected"); });
    el.classList.add("cl_00404_selected");
  }
  function open(span) {
    span.classList.add("cl_00404_caret_down");
    span.parentElement.querySelector(".cl_00404_nested").classList.add("cl_00404_active");
  }
  tree.onclick = function (ev) {
    var el = ev.target.closest(".cl_00404_pnode, .cl_00404_item");
    if (!el) return;
    if (el.classList.contains("cl_00404_pnode")) {
      el.classList.toggle("cl_00404_caret_down");
      el.parentElement.querySelector(".cl_00404_nested").classList.toggle("cl_00404_active");
    }
    select(el);
    window.nyssr.send({ cmd: "onClick", id: "id_00404_tree", values: { id_00404_tree: el.id } });
  };
  var root = tree.querySelector(".cl_00404_pnode");
  if (root) open(root);
  var el = current && document.getElementById(current);
  if (el) {
    select(el);
    if (el.classList.contains("cl_00404_pnode")) open(el);
    for (var p = el.parentElement; p && p !== tree; p = p.parentElement) {
      if (p.classList.contains("cl_00404_nested")) open(p.previousElementSibling);
    }
  }
})();
