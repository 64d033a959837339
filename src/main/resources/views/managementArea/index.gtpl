<h1>Management</h1>
