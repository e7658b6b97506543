-- Stand-in for the host platform's seed data: one root area, the superuser admin.
MERGE INTO base_area (id, name) KEY (id) VALUES (1, 'Area Name');
MERGE INTO auth_user (id, username, is_superuser) KEY (id) VALUES (1, 'admin', TRUE);
