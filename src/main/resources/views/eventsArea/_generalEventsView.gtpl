<% if (flash.message) { %><p class="message">${flash.message}</p><% } %>
<%= g.render(template: '/eventsArea/bambooEventsSection', model: [bambooEvents: model?.events?.bambooSource]) %>
<%= g.render(template: '/eventsArea/serverEventsSection', model: [serverEvents: model?.events?.serverSource]) %>
