<h2>Release</h2>
<form method="post" action="/release/createReleaseTemplate" data-target="#releaseView"><button>Create release template</button></form>
<form action="/releaseSection/showReleases" data-target="#releaseView">Releases <select name="status" onchange="this.form.requestSubmit()"><% ['PREPARED', 'OPEN', 'CLOSED'].each { %><option>${it}</option><% } %></select> <button>Show</button></form>
<div class="section" id="releaseView"><% if (model?.release) { %><%= g.render(template: '/release/show', model: [release: model.release]) %><% } else { %><p>No active release.</p><% } %></div>
