/*
 * Tests the service base through UserService against an in-memory MongoDB server whose address is
 * fed into Spring's Mongo URI property. Each test starts from an empty users collection, stores
 * data through the helpers, and checks how each call handles normal input as well as null, empty,
 * zero and unknown ids.
 */
package im.dart.boot.mongo.service;

import static java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.data.mongodb.core.query.Criteria.where;
import static org.springframework.data.mongodb.core.query.Query.query;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import im.dart.boot.common.data.Page;
import im.dart.boot.mongo.example.Example;
import im.dart.boot.mongo.example.User;
import im.dart.boot.mongo.example.UserService;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = Example.class)
class AbsServiceTest {

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // The server binds to a local port and the database named test is appended to its
        // connection string.
        String uri = new MongoServer(new MemoryBackend()).bindAndGetConnectionString();
        registry.add("spring.data.mongodb.uri", () -> uri + "/test");
    }

    @Autowired
    UserService service;

    @BeforeEach
    void clear() {
        // Reaching mongoTemplate works because this test sits in the service base's package;
        // clearing here keeps the counts in each test starting from zero.
        service.mongoTemplate.remove(new Query(), User.class);
    }

    static User user(String name, Integer age) {
        User user = new User();
        user.setName(name);
        user.setAge(age);
        return user;
    }

    User saved(String name, Integer age) {
        // Stores a new user through update with no id and returns it with the id it was given.
        return service.update(user(name, age));
    }

    static List<String> names(List<User> users) {
        return users.stream().map(User::getName).toList();
    }

    @Test
    void save() {
        User ann = user("ann", 30), bob = user("bob", 20), kept = user("kept", 1);
        // With its id set beforehand, kept is expected to come back with no created time.
        kept.setId(7L);
        assertTrue(service.save(ann));
        assertEquals(ann.getCreated(), ann.getUpdated());
        assertEquals(Long.valueOf(LocalDate.now().format(BASIC_ISO_DATE)), ann.getUpdatedDay());
        assertEquals(2, service.save(List.of(bob, kept)).size());
        assertNull(kept.getCreated());
        assertEquals(3, service.countAll());
        // The cast picks the single-entity overload.
        assertFalse(service.save((User) null));
        assertNull(service.save(List.of()));
    }

    @Test
    void update() {
        // The patch has a null name, so the stored name must survive while the age changes to 31.
        User ann = saved("ann", 30), patch = user(null, 31);
        patch.setId(ann.getId());
        service.update(patch);
        User stored = service.findById(ann.getId());
        assertEquals("ann", stored.getName());
        assertEquals(31, stored.getAge());
        // An id with no stored record is expected to throw NullPointerException.
        patch.setId(ann.getId() + 1);
        assertThrows(NullPointerException.class, () -> service.update(patch));
        // An id of 0 is expected to act like no id and store a new record.
        patch.setId(0L);
        assertEquals(31, service.findById(service.update(patch).getId()).getAge());
    }

    @Test
    void updateField() {
        Long id = saved("ann", 30).getId();
        assertEquals(40, service.updateField(id, "age", 40).getAge());
        // An empty string value is expected to clear the field to null.
        assertNull(service.updateField(id, "name", "").getName());
        assertNull(service.updateField(null, "age", 1));
        assertNull(service.updateField(id, "", 1));
    }

    @Test
    void delete() {
        Long ann = saved("ann", 1).getId(), bob = saved("bob", 2).getId();
        saved("eve", 3);
        service.deleteById(ann);
        // Both the null id and the empty list are expected to be no-ops.
        service.deleteById(null);
        service.deleteByIds(List.of(bob));
        service.deleteByIds(List.of());
        assertEquals(List.of("eve"), names(service.findAll()));
    }

    @Test
    void find() {
        Long ann = saved("ann", 1).getId();
        assertEquals("ann", service.findById(ann).getName());
        assertNull(service.findById(-1L));
        // The unknown id is dropped; the cast is needed because findByIds returns an Iterable.
        assertEquals(List.of("ann"), names((List<User>) service.findByIds(List.of(ann, -1L))));
        assertNull(service.findByIds(List.of()));
        assertTrue(service.existsById(ann));
        assertFalse(service.existsById(-1L));
    }

    @Test
    void count() {
        long day = saved("ann", 1).getUpdatedDay();
        saved("bob", 2);
        assertEquals(2, service.countAll());
        assertEquals(2, service.countDay(day));
        // Subtracting 1 from a yyyyMMdd number gives a day that was never stamped, so the count
        // must be 0.
        assertEquals(0, service.countDay(day - 1));
    }

    @Test
    void page() {
        for (int i = 0; i < 5; i++) {
            // Ages alternate 0, 1, 0, 1, 0 for u0 to u4.
            saved("u" + i, i % 2);
        }
        Page.Result<User> result = service.page(1, 2);
        assertEquals(5, result.getTotal());
        // Pages are zero-based and newest first: page 0 holds u4 and u3, so page 1 with size 2
        // holds u2 and u1.
        assertEquals(List.of("u2", "u1"), names(result.getList()));
        // The parameter's null name does not filter and its age 0 does, leaving u4, u2 and u0,
        // newest first.
        assertEquals(List.of("u4", "u2", "u0"), names(service.page(user(null, 0), 0, 9).getList()));
        Page.Request<User> request = new Page.Request<>();
        request.setSize(2);
        // An explicit sort by name ascending replaces the newest-first order.
        request.setSorts(List.of(new Page.Sort("name", true)));
        assertEquals(List.of("u0", "u1"), names(service.page(request).getList()));
    }

    @Test
    void queryHelpers() {
        Long ann = saved("ann", 30).getId();
        // Expected to report 0 even though the later findByQuery shows bob was inserted.
        assertEquals(0, service.upsert(query(where("id").is(5L)), new Update().set("name", "bob")));
        assertEquals(1, service.updateFirst(query(where("name").is("ann")), new Update().set("age", 31)));
        // No document has id 6, so the call is expected to create eve and return it.
        assertEquals(6L, service.findAndModify(where("id").is(6L), new Update().set("name", "eve")).getId());
        // Bob and eve were written without an age field, so only they match.
        assertEquals(List.of("bob", "eve"), names(service.findByQuery(where("age").exists(false))));
        // Ann's age is 31 from the earlier updateFirst.
        assertEquals(ann, service.findOneByQuery(where("age").is(31)).getId());
        assertNull(service.findOneByQuery(where("name").is("zed")));
        assertTrue(service.exists(where("name").is("bob")));
    }
}
