<div class="section" data-url="${g.createLink(controller: controllerName, action: 'createAjaxResponse')}">Loading…</div>
