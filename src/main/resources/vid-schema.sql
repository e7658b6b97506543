-- Run after Hibernate's schema update (spring-vid.xml): deleting a channel removes its bindings.
ALTER TABLE vid_channel2entity ADD CONSTRAINT IF NOT EXISTS fk_vid_channel2entity_channel
	FOREIGN KEY (channel_id) REFERENCES vid_channel (id) ON DELETE CASCADE;
