<p>Suggested teams: manager ${releaseTeam?.managerTeam ?: '-'}, assistant ${releaseTeam?.assistantTeam ?: '-'}</p>
