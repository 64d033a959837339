<h1>Analysis</h1>
<h2>Open releases</h2>
<% if (model?.releases) { %><ul><% model.releases.each { r -> %><li><a class="ajax" data-target="#analysis" href="/analysisArea/showAnalysis?releaseId=${r.id}">${r.releaseName ?: r.id}</a></li><% } %></ul><% } else { %><p>No open release.</p><% } %>
<div class="section" id="analysis"></div>
<h2>Closed releases</h2>
<% (model?.oldAnalyses ?: []).each { %><%= g.render(template: 'analysis', model: [analysis: it]) %><% } %>
<% if (!model?.oldAnalyses) { %><p>No analyses.</p><% } %>
