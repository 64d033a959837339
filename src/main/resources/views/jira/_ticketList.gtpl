<%= g.render(template: '/main/errorNotification') %>
<% if (tickets) { %><ul><% tickets.each { %><li><a href="${it.link}">${it.key}</a> ${it.name}</li><% } %></ul><% } %>
