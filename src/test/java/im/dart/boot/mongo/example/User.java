/*
 * Example entity adding a name and an age to the base id and timestamps. toString prints name, id
 * and age, which is how the example's printed results and lists read.
 */
package im.dart.boot.mongo.example;

import im.dart.boot.common.data.BaseEntity;

public class User extends BaseEntity {

    private String name;
    private Integer age;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return name + " (id " + getId() + ", age " + age + ")";
    }
}
