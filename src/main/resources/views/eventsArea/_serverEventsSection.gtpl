<h2>Server events</h2><ul><% (serverEvents ?: []).each { %><li>${it.description}</li><% } %></ul><% if (!serverEvents) { %><p>No server events.</p><% } %>
