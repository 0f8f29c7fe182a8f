// Choose node (00401): the reachable nodes as a filtered list and as a d3 graph. A click on a
// node in the graph chooses it in the list, whose value the Choose button sends.
[id_00401_nodes]
(function () {
  var list = document.getElementById("id_00401_nodes");
  var filter = document.getElementById("id_00401_filter");
  var node;
  function mark() {
    if (node) node.classed("cl_00401_chosen", function (d) { return d.id === list.value; });
  }
  function fill() {
    var f = filter.value.toLowerCase(), chosen = list.value;
    list.innerHTML = "";
    nodes.forEach(function (n) {
      if (n.name.toLowerCase().indexOf(f) < 0) return;
      var o = document.createElement("option");
      o.value = n.id;
      o.textContent = n.name;
      list.appendChild(o);
    });
    list.value = chosen;
    if (list.selectedIndex < 0 && list.options.length) list.selectedIndex = 0;
    mark();
  }
  function draw() {
    var svg = d3.select("#id_00401_svg");
    var w = svg.node().clientWidth || 400, h = svg.node().clientHeight || 300;
    var n2 = nodes.map(function (n) { return Object.assign({}, n); });
    var l2 = links.map(function (l) { return Object.assign({}, l); });
    var sim = d3.forceSimulation(n2)
      .force("link", d3.forceLink(l2).id(function (d) { return d.id; }).distance(110))
      .force("charge", d3.forceManyBody().strength(-300))
      .force("center", d3.forceCenter(w / 2, h / 2));
    var link = svg.append("g").selectAll("line").data(l2).join("line").attr("class", "cl_00401_link");
    node = svg.append("g").selectAll("g").data(n2).join("g").attr("class", "cl_00401_node")
      .on("click", function (ev, d) { filter.value = ""; fill(); list.value = d.id; mark(); });
    node.append("circle").attr("r", 18);
    node.append("text").attr("dy", 34).attr("text-anchor", "middle").text(function (d) { return d.name; });
    sim.on("tick", function () {
      link.attr("x1", function (d) { return d.source.x; }).attr("y1", function (d) { return d.source.y; })
          .attr("x2", function (d) { return d.target.x; }).attr("y2", function (d) { return d.target.y; });
      node.attr("transform", function (d) { return "translate(" + d.x + "," + d.y + ")"; });
    });
    mark();
  }
  filter.addEventListener("input", fill);
  list.addEventListener("change", mark);
  fill();
  if (window.d3) draw(); else document.getElementById("id_00401_d3js").addEventListener("load", draw);
})();
