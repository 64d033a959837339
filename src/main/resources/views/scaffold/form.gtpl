<% def props = variables.properties; def errs = instance?.hasProperty('errors') ? instance.errors : null %><h1>${action == 'save' ? 'Create' : 'Edit'} ${domainName}</h1>
<% if (errs?.hasErrors()) { %><ul class="error"><% errs.allErrors.each { %><li>${it.field}: ${it.code}</li><% } %></ul><% } %>
<% if (!instance) { %><p class="error">Not found.</p><% } else { %>
<form method="post" action="/${controllerName}/${action}${instance.id != null ? '/' + instance.id : ''}">
<% props.findAll { !Date.isAssignableFrom(instance.metaClass.getMetaProperty(it)?.type ?: Object) }.each { p -> def v = instance[p]; %><p>${p} <input name="${p}" value="${v?.hasProperty('id') && !(v instanceof Enum) ? v.id : (v ?: '')}"></p><% } %>
<button>Save</button></form><% } %>
<p><a href="/${controllerName}/list">List</a></p>
