<h1>Tasks</h1>
<%= ns_section.section(name: 'releaseSection') %>
<%= ns_section.section(name: 'jiraSection') %>
