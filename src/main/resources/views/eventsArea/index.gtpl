<h1>Events</h1>
<p><a class="ajax" data-target="#events" href="/eventsArea/showEvents?source=BAMBOO">Bamboo</a> |
<a class="ajax" data-target="#events" href="/eventsArea/showEvents?source=STAGE_SERVER">Stage servers</a> |
<a class="ajax" data-target="#events" href="/eventsArea/showEvents?source=PRODUCTION_SERVER">Production servers</a></p>
<form action="/eventsArea/showEventsForDate" data-target="#events">Date (MM/dd/yyyy) <input name="date" placeholder="MM/dd/yyyy" required> <button>Show</button></form>
<div class="section" id="events"><%= g.render(template: 'generalEventsView', model: [model: model]) %></div>
