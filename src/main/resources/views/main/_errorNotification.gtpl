<% if (flash.error) { %><p class="error">${flash.error}</p><% } %><% if (flash.message) { %><p class="message">${flash.message}</p><% } %>
