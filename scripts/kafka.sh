#!/usr/bin/env bash
# Starts a single-node Kafka broker in KRaft mode on localhost:9092 where none is running:
# the broker (org.apache.kafka:kafka_2.13, see scripts/kafka/pom.xml) comes from Maven Central.
set -euo pipefail
cd "$(dirname "$0")/kafka"

up() { (echo > /dev/tcp/127.0.0.1/9092) >/dev/null 2>&1; }
up && exit 0

[ -f target/lib/slf4j-simple-1.7.36.jar ] || mvn -B -q dependency:copy-dependencies -DoutputDirectory=target/lib
cat > target/server.properties <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@localhost:9093
listeners=PLAINTEXT://localhost:9092,CONTROLLER://localhost:9093
advertised.listeners=PLAINTEXT://localhost:9092
controller.listener.names=CONTROLLER
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=$PWD/target/data
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
kafka() { java -Xmx512m -cp "target/lib/*" "$@"; }
# KRaft: the log directory is formatted once with a new cluster id
[ -f target/data/meta.properties ] || kafka kafka.tools.StorageTool format -c target/server.properties \
  -t "$(kafka kafka.tools.StorageTool random-uuid 2>/dev/null)" > target/format.log 2>&1
nohup java -Xmx512m -cp "target/lib/*" kafka.Kafka target/server.properties > target/kafka.log 2>&1 &
for i in $(seq 1 60); do up && exit 0; sleep 1; done
echo "Kafka did not start, see scripts/kafka/target/kafka.log" >&2
exit 1
