<h1>Monitoring</h1>
<% ['serverSection', 'bambooSection', 'errbitSection', 'icingaSection', 'testRailsSection'].each { %><%= ns_section.section(name: it) %><% } %>
