<%= g.render(template: '/main/errorNotification') %>
<% if (ticket) { %><p><a href="${ticket.link}">${ticket.key}</a> ${ticket.name} | ${ticket.status ?: ''} | ${ticket.assignee ?: 'unassigned'} | spent ${ticket.timeSpent ?: '-'} | created ${ticket.creationDate ?: ''}</p>
<form method="post" action="/jira/closeTicket"><input type="hidden" name="key" value="${ticket.key}"><button>Close ticket</button></form><% } %>
