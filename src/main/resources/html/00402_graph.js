// Node manager (00402): the graph of the reachable nodes and their links (d3 force layout).
// A click on a node or a link goes to the dialog as onClick2; a right-click opens the node menu.
[id_00402_nodes]
window.nm00402Send = function (id) {
  window.nyssr.send({ cmd: "onClick2", id: id, how: "left" });
};
window.nm00402Menu = function (id) {
  var menu = document.getElementById("id_00402_node_context_menu");
  if (menu) menu.classList.remove("uk-open");
  nm00402Send(id);
};
window.nm00402Draw = function () {
  var svg = d3.select("#id_00402_svg");
  if (svg.empty()) return;
  svg.selectAll("*").remove();
  var w = svg.node().clientWidth || 600, h = svg.node().clientHeight || 420;
  var nodes = graphData.nodes.map(function (n) { return Object.assign({}, n); });
  var links = graphData.links.map(function (l) { return Object.assign({}, l); });
  var sim = d3.forceSimulation(nodes)
    .force("link", d3.forceLink(links).id(function (d) { return d.id; }).distance(140))
    .force("charge", d3.forceManyBody().strength(-400))
    .force("center", d3.forceCenter(w / 2, h / 2));
  var link = svg.append("g").selectAll("line").data(links).join("line")
    .attr("id", function (d) { return "id_link_" + d.cid; })
    .attr("class", "cl_00402_link")
    .on("click", function (ev, d) { nm00402Send("id_link_" + d.cid); });
  var node = svg.append("g").selectAll("g").data(nodes).join("g")
    .attr("class", "cl_00402_node")
    .on("click", function (ev, d) { nm00402Send("id_node_" + d.id); })
    .on("contextmenu", function (ev, d) {
      ev.preventDefault();
      nm00402Send("id_node_" + d.id);
      var menu = document.getElementById("id_00402_node_context_menu");
      menu.style.left = ev.clientX + "px";
      menu.style.top = ev.clientY + "px";
      menu.classList.add("uk-open");
    })
    .call(d3.drag()
      .on("start", function (ev, d) { if (!ev.active) sim.alphaTarget(0.3).restart(); d.fx = d.x; d.fy = d.y; })
      .on("drag", function (ev, d) { d.fx = ev.x; d.fy = ev.y; })
      .on("end", function (ev, d) { if (!ev.active) sim.alphaTarget(0); d.fx = null; d.fy = null; }));
  node.append("circle").attr("id", function (d) { return "id_node_" + d.id; }).attr("r", 20);
  node.append("text").attr("dy", 36).attr("text-anchor", "middle").text(function (d) { return d.name; });
  sim.on("tick", function () {
    link.attr("x1", function (d) { return d.source.x; }).attr("y1", function (d) { return d.source.y; })
        .attr("x2", function (d) { return d.target.x; }).attr("y2", function (d) { return d.target.y; });
    node.attr("transform", function (d) { return "translate(" + d.x + "," + d.y + ")"; });
  });
};
// called when d3 has loaded (addScript onLoad)
window.loadFile2 = function () { nm00402Draw(); };
if (!window.nm00402Init) {
  window.nm00402Init = true;
  document.addEventListener("click", function (ev) {
    var menu = document.getElementById("id_00402_node_context_menu");
    if (menu && !menu.contains(ev.target)) menu.classList.remove("uk-open");
  });
}
