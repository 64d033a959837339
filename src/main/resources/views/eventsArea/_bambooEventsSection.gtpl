<h2>Bamboo events</h2><ul><% (bambooEvents ?: []).each { %><li>${it.description}</li><% } %></ul><% if (!bambooEvents) { %><p>No bamboo events.</p><% } %>
