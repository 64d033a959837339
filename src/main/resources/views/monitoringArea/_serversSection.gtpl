<% def srv = { s -> s ? "<span class='${s.status}'>${s.status}</span> ${s.gitBranch ?: ''} ${s.gitRevision ?: ''} ${s.warBuildTime ?: ''}" : 'n/a' } %>
<h2>Servers</h2>
<% if (flash.productionMessage) { %><p class="error">${flash.productionMessage}</p><% } %>
<h3>Stage</h3><table><tr><th>Country</th><th>Portal</th><th>Links</th></tr>
<% (model?.stage?.status ?: [:]).each { country, st -> def l = model.stage.links?.get(country) %>
<tr><td>${country}</td><td>${srv(st?.portal)}</td><td><% if (st?.bambooLink) { %><a href="${st.bambooLink}">Bamboo</a> <% } %><% if (l?.portal) { %><a href="${l.portal}">Portal</a> <% } %><% if (l?.cms) { %><a href="${l.cms}">CMS</a><% } %></td></tr>
<% } %></table>
<h3>Production</h3><table><tr><th>Country</th><th>CMS</th><th>Portal</th><th>Tomcat 1</th><th>Tomcat 2</th></tr>
<% (model?.production?.status ?: [:]).each { country, st -> %>
<tr><td>${country}</td><td>${srv(st?.cms)}</td><td>${srv(st?.portal)}</td><td>${srv(st?.portal_tomcat_1)}</td><td>${srv(st?.portal_tomcat_2)}</td></tr>
<% } %></table>
