/*
 * Types AbsDao to User and declares nothing of its own.
 */
package im.dart.boot.mongo.example;

import im.dart.boot.mongo.dao.AbsDao;

public interface UserDao extends AbsDao<User> {
}
