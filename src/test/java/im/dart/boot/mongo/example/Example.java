/*
 * Starts the Spring application, fetches the UserService bean and drives it with users built from
 * the command-line arguments, printing each call's result. The steps run in a fixed order: save,
 * patch the first user's age, rename the first user, read page 0, count by the first user's day,
 * delete the last user, then count the rest. The try-with-resources block closes the context once
 * the run finishes.
 */
package im.dart.boot.mongo.example;

import im.dart.boot.common.data.Page;

import java.util.Arrays;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Saves a user for each argument, then calls the service's methods on them.
 */
@SpringBootApplication
public class Example {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(Example.class, args)) {
            UserService users = context.getBean(UserService.class);
            // toList yields an unmodifiable list in argument order; at least one argument is
            // needed, because get(0) below throws on an empty list.
            List<User> saved = Arrays.stream(args).map(name -> {
                User user = new User();
                user.setName(name);
                return user;
            }).toList();
            System.out.println("saved: " + users.save(saved));
            // With a single argument, first and last are the same User, so that user is both
            // updated and then deleted.
            User first = saved.get(0), last = saved.get(saved.size() - 1), patch = new User();
            // The patch carries only the id and age; its other fields stay at their defaults.
            patch.setId(first.getId());
            patch.setAge(30);
            System.out.println("update: " + users.update(patch));
            System.out.println("updateField: " + users.updateField(first.getId(), "name", first.getName().toUpperCase()));
            // Requests page index 0 with a size of 10.
            Page.Result<User> page = users.page(0, 10);
            System.out.println("page 0: total " + page.getTotal() + ", items " + page.getList());
            System.out.println("countDay " + first.getUpdatedDay() + ": " + users.countDay(first.getUpdatedDay()));
            users.deleteById(last.getId());
            System.out.println("countAll after deleting " + last.getName() + ": " + users.countAll());
        }
    }
}
