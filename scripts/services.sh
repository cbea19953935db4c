#!/usr/bin/env bash
# Starts the services the program needs on this machine where they are not running:
# MariaDB (databases adsp, adsp_biz, and ums for the user service stand-in), PostgreSQL (database adsp, and adsp_pg for
# the tests' business store of type postgresql), Redis and the Kafka broker (scripts/kafka.sh).
set -euo pipefail

if ! mariadb -uroot -e 'select 1' >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
  for i in $(seq 1 60); do mariadb -uroot -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot -e 'CREATE DATABASE IF NOT EXISTS adsp; CREATE DATABASE IF NOT EXISTS adsp_biz; CREATE DATABASE IF NOT EXISTS adsp_biz2; CREATE DATABASE IF NOT EXISTS ums'

if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
  mkdir -p /var/lib/redis /var/log/redis
  redis-server --daemonize yes --bind 127.0.0.1 -::1 --port 6379 --save "" --appendonly no --dir /var/lib/redis --logfile /var/log/redis/ci.log
  for i in $(seq 1 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done
fi

# PostgreSQL (Debian's server) for the postgresql profile: role adsp (password adsp) owning database adsp.
if ! pg_isready -h localhost -q; then
  service postgresql start
  for i in $(seq 1 60); do pg_isready -h localhost -q && break; sleep 1; done
fi
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = 'adsp'\"" | grep -q 1 \
  || su postgres -c "psql -c \"CREATE ROLE adsp LOGIN CREATEDB PASSWORD 'adsp'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'adsp'\"" | grep -q 1 || su postgres -c "createdb -O adsp adsp"
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'adsp_pg'\"" | grep -q 1 || su postgres -c "createdb -O adsp adsp_pg"
# the insert template encrypts fields of a PostgreSQL store with pgcrypto's encrypt()
su postgres -c "psql -d adsp_pg -qc 'CREATE EXTENSION IF NOT EXISTS pgcrypto'"
# the databases the tests' sharding settings name on the platform's server (on MariaDB the driver creates them)
for db in adsp_a adsp_testdb0 adsp_testdb1; do
  su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = '$db'\"" | grep -q 1 || su postgres -c "createdb -O adsp $db"
done

bash scripts/kafka.sh

# The stand-ins for outside platform services (stubs/, the config server among them), on port 9090.
if ! curl -s -o /dev/null localhost:9090; then
  mvn -B -q -f stubs/pom.xml -DskipTests package
  nohup java -jar stubs/target/adsp-stubs-0.0.1-SNAPSHOT.jar > stubs/target/stubs.log 2>&1 &
  for i in $(seq 1 60); do curl -s -o /dev/null localhost:9090 && break; sleep 1; done
fi
