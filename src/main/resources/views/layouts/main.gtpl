<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Release Dashboard</title>
<style>
body{font-family:sans-serif;margin:1em}nav a{margin-right:1em}
.section{border:1px solid #ccc;padding:.5em;margin:.5em 0}
.UP,.DONE,.SUCCESSFUL{color:green}.DOWN,.FAILED{color:red}
.error{color:red}.message{color:green}table{border-collapse:collapse}td,th{border:1px solid #ddd;padding:2px 6px}
</style></head><body>
<nav><a href="/checklistArea">Checklist</a><a href="/eventsArea">Events</a><a href="/monitoringArea">Monitoring</a><a href="/tasksArea">Tasks</a><a href="/analysisArea">Analysis</a><a href="/managementArea">Management</a><a href="/dailyChecklistAdmin">Checklist admin</a><a href="/checkpointAdmin">Checkpoint admin</a><a href="/release">Releases</a></nav>
<div id="alerts" data-url="/alert/index" data-poll="60000"></div>
${body}
<script src="/static/app.js"></script>
</body></html>
