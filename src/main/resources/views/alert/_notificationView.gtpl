<% if (model?.alerts) { %><ul class="error"><% model.alerts.each { %><li>${it}</li><% } %></ul><% } %>
