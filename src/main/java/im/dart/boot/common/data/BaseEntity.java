package im.dart.boot.common.data;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.util.ReflectionUtils;

/**
 * Base of every stored entity: times in epoch milliseconds, updatedDay as yyyyMMdd.
 */
public abstract class BaseEntity {

    /**
     * Last id given: the millisecond times 1000, or one more, so ids stay unique across threads
     * and restarts.
     */
    private static final AtomicLong LAST_ID = new AtomicLong();

    private Long id;
    private Long created;
    private Long updated;
    private Long updatedDay;

    public void init() {
        long now = System.currentTimeMillis();
        this.id = LAST_ID.updateAndGet(last -> Math.max(last + 1, now * 1000));
        this.created = now;
        touch(now);
    }

    /**
     * Copies every non-null field of other (static and final ones aside), superclasses' included,
     * onto this entity.
     */
    public void fuse(BaseEntity other) {
        ReflectionUtils.doWithFields(other.getClass(), field -> {
            ReflectionUtils.makeAccessible(field);
            Object value = field.get(other);
            if (value != null) {
                field.set(this, value);
            }
        }, ReflectionUtils.COPYABLE_FIELDS);
        touch(System.currentTimeMillis());
    }

    private void touch(long now) {
        this.updated = now;
        this.updatedDay = Long.valueOf(LocalDate.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault()).format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreated() {
        return created;
    }

    public Long getUpdated() {
        return updated;
    }

    public Long getUpdatedDay() {
        return updatedDay;
    }
}
