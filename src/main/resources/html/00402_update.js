// Node manager (00402): fresh graph data; redraws once d3 is there.
[id_00402_nodes]
if (window.d3 && window.nm00402Draw) nm00402Draw();
